package com.evvino.core

import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

object Guides {

    /** Store product id -> guide key ("tts_guide" | "ai_guide"). "*_lifetime" are the lifetime SKUs. */
    val productToGuide = mapOf(
        "lbt_guide_tts" to "tts_guide",
        "lbt_guide_ai" to "ai_guide",
        "lbt_guide_tts_lifetime" to "tts_guide",
        "lbt_guide_ai_lifetime" to "ai_guide",
    )

    fun guideOf(productId: String): String? = productToGuide[productId]

    /** True if [productId] is a known lifetime SKU. */
    fun isLifetime(productId: String): Boolean =
        productId.endsWith("_lifetime") && guideOf(productId) != null

    /** "2026-06" -> "June 2026" in the given locale (device locale by default); null on anything unparseable. */
    fun editionLabel(e: String, locale: Locale = Locale.getDefault()): String? =
        runCatching {
            // Expects "yyyy-MM". Inputs like "2026-6" or "2026-06-01" throw here and become null.
            val ym = YearMonth.parse(e)
            // "LLLL" is the standalone month name, which some locales spell differently from the
            // in-date form.
            DateTimeFormatter.ofPattern("LLLL yyyy", locale).format(ym)
        }.getOrNull()

    /**
     * Pick the rendered-article language for the in-app viewer:
     *  - English-only guides are always read in "en".
     *  - All other guides follow the in-app language; a blank tag falls back to "en".
     */
    fun readerLang(g: GuideInfo, appLanguageTag: String): String {
        if (g.englishOnly) return "en"
        // Locale.ROOT keeps the result independent of the device locale. Turkish casing would turn
        // "I" into dotless "ı".
        val tag = appLanguageTag.lowercase(Locale.ROOT)
        return tag.ifBlank { "en" }
    }
}
