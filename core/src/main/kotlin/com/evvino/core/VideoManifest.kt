/*
 * Decodes a video manifest keyed by platform, then language tag, and selects one entry for a
 * platform and language. pick() checks the manifest version, the enabled flag and each candidate's
 * fields before returning anything. posterOk() checks the poster separately.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

/**
 * 视频 manifest 的结构与**解析/校验**（v1）。
 * 纯逻辑，无平台 API。
 *
 * 校验只看 url 结构、字节数与 sha256 长度。任一字段出问题 → 按缺失处理 →
 * pick() 返回 null，绝不取部分。`enabled=false` → 紧急关闭。
 */
@Serializable
data class VideoManifest(
  val version: Int = 0,
  val videos: Map<String, Map<String, Entry>> = emptyMap(),
  val enabled: Boolean = true,
) {
  @Serializable
  data class Poster(val url: String, val bytes: Long, val sha256: String)

  @Serializable
  data class Entry(
    val url: String,
    val bytes: Long,
    val sha256: String,
    val length: Double,
    // 可缺省；缺则按无 poster 处理。
    val poster: Poster? = null,
  )

  companion object {
    // poster 校验：https、1..5,000,000 字节、64 位 sha256
    fun posterOk(p: Poster?): Boolean =
      p != null && p.url.startsWith("https://") && p.bytes in 1..5_000_000L && p.sha256.length == 64
  }

  // 校验通过才返回；否则一律 null → 该语言无视频
  fun pick(platform: String, language: String): Pair<String, Entry>? {
    // The version defaults to 0, so a manifest that omits its version is always rejected.
    if (version != 1 || !enabled) return null
    // An unknown platform yields null. pick() never looks at the poster or the length.
    val byLang = videos[platform] ?: return null
    // For example, "zh-Hant-TW" falls back to "zh", then "en". distinct() keeps "en" from being
    // checked twice.
    val primary = language.substringBefore('-')
    // 先完整语言码，再按族（'-' 前部分）匹配，都没有才兜底 en
    return listOf(language, primary, "en").distinct().firstNotNullOfOrNull { tag ->
      byLang[tag]?.takeIf { v ->
        v.url.startsWith("https://") && v.bytes > 0L && v.sha256.length == 64
      }?.let { tag to it }
    }
  }
}
