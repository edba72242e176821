/*
 * Formats a yyyy-MM-dd date as a day-and-month label, choosing a pattern by the locale's language
 * and letting the formatter supply that locale's month names; input that fails to parse or format
 * is returned as given.
 */
package com.evvino.core

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Compact day-month label in the given locale's language, from a yyyy-MM-dd
 * session date. Unparseable input is returned unchanged.
 */
object SessionDate {

    // Compact day-month pattern per language, in that language's own idiom:
    // dots/word orders where natural. Unknown languages fall back to English.
    private val patterns = mapOf(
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
        "th" to "d MMMM",
        "vi" to "d MMMM",
        "id" to "d MMMM",
        "in" to "d MMMM",
        "tr" to "d MMMM",
        "pl" to "d MMMM",
        "ar" to "d MMMM",
    )

    /** Long form: full month name. */
    fun format(ymd: String, locale: Locale = Locale.getDefault()): String =
        runCatching {
            val d = LocalDate.parse(ymd)
            // Only the language is used, so pt-BR and pt-PT share one pattern; an unknown language
            // gets the English pattern but still that locale's month names.
            val pattern = patterns[locale.language] ?: "MMMM d"
            d.format(DateTimeFormatter.ofPattern(pattern, locale))
        }.getOrDefault(ymd)

    /** Compact form: same patterns with the short month name
     *  ("Nov 3" / "3. Nov"). */
    fun formatShort(ymd: String, locale: Locale = Locale.getDefault()): String =
        runCatching {
            val d = LocalDate.parse(ymd)
            // Only the full-month token is shortened: d. MMMM becomes d. MMM, and patterns without
            // MMMM, such as the ja one, are left unchanged.
            val pattern = (patterns[locale.language] ?: "MMMM d").replace("MMMM", "MMM")
            d.format(DateTimeFormatter.ofPattern(pattern, locale))
        }.getOrDefault(ymd)
}
