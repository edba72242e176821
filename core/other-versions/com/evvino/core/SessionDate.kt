package com.evvino.core

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Format a trading-session date in a given locale.
 */
object SessionDate {
    /** Per-language pattern, so each language gets its own field order
     *  ("d 'de' MMMM" in Spanish, "M月d日" and "M월 d일" in CJK) instead of assuming the
     *  English "May 16" order. Languages without an entry use "MMMM d". */
    private val patterns: Map<String, String> = mapOf(
        "en" to "MMMM d",
        "de" to "d. MMMM",
        "fr" to "d MMMM",
        "it" to "d MMMM",
        "nl" to "d MMMM",
        "sv" to "d MMMM",
        "es" to "d 'de' MMMM",
        "pt" to "d 'de' MMMM",
        "hi" to "d MMMM",
        "ja" to "M月d日",
        "ko" to "M월 d일",
        "zh" to "M月d日",
    )

    fun format(ymd: String, locale: Locale = Locale.getDefault()): String =
        runCatching {
            val date = LocalDate.parse(ymd)
            val pattern = patterns[locale.language] ?: "MMMM d"
            date.format(DateTimeFormatter.ofPattern(pattern, locale))
        }.getOrDefault(ymd)
}
