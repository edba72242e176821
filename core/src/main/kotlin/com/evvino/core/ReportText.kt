/*
 * Formats volumes as short M/K labels and picks the three highest-volume levels for the level
 * card, in the order the rank labels follow.
 */
package com.evvino.core

import java.util.Locale

/**
 * Wording for the report's level card.
 */
object ReportText {
    /** Rank labels, highest volume first. */
    val ranks = listOf("most volume", "2nd most", "3rd most")

    /** Friendly volume for the level card: 1.2M, 95.4K, 812. */
    fun volume(v: Double): String {
        return when {
            // Starts at 999,950 so that a value such as 999,960, which would round to "1000.0K",
            // prints as "1.0M" instead.
            v >= 999_950.0 -> "%.1fM".format(Locale.US, v / 1_000_000)
            v >= 1_000.0 -> "%.1fK".format(Locale.US, v / 1_000)
            else -> "%.0f".format(Locale.US, v)
        }
    }

    /**
     * The three busiest levels by volume. Levels without a volume are skipped.
     */
    fun busiest(lines: List<LevelLine>): List<LevelLine> =
        lines.filter { it.volume != null }.sortedByDescending { it.volume }.take(3)
}
