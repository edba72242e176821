package com.evvino.core

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json

/**
 * Server-text localization. Server strings are translated client-side, keyed by the English
 * string, with fallback to the original when a string is missing. Tables are bundled in
 * `/server-text/<code>.json`; lookups are case-sensitive and exact-match. The active [lang] is
 * process-wide — set it at startup and on language change.
 */
object ServerText {
    /** The resolved UI language code (e.g. "en", "es", "es-MX"). Set at startup and on change. */
    @JvmStatic
    @Volatile
    var lang: String = "en"

    private val tables = ConcurrentHashMap<String, Map<String, String>>()

    fun t(text: String): String {
        return table(lang)[text] ?: text
    }

    private fun table(code: String): Map<String, String> = tables.getOrPut(code) {
        runCatching {
            ServerText::class.java.getResourceAsStream("/server-text/$code.json")
                ?.use { Json.decodeFromString<Map<String, String>>(it.readBytes().decodeToString()) }
        }.getOrNull().orEmpty()
    }

    /**
     * Map a JVM [Locale] to the table language codes. Handles the regional splits
     * (zh-Hans/zh-Hant, es/es-MX, pt-BR/pt-PT, in→id) and falls back to the base language
     * elsewhere; languages without a table leave [t] returning the original text.
     */
    @JvmStatic
    fun langOf(locale: Locale): String = when (locale.language) {
        "es" -> if (locale.country == "MX") "es-MX" else "es"
        "pt" -> if (locale.country == "BR") "pt-BR" else "pt-PT"
        "zh" -> {
            val hant = locale.script == "Hant" ||
                locale.country in setOf("TW", "HK", "MO")
            if (hant) "zh-Hant" else "zh-Hans"
        }
        "in" -> "id" // Java's legacy alias for Indonesian
        else -> locale.language
    }
}
