/*
 * Picks the pivot level from level lines, then the two nearest values above and below it.
 */
package com.evvino.core

/** The possible paths around the pivot: the nearest bull and bear levels. */
data class Paths(val pivot: Double, val bull: List<Double>, val bear: List<Double>) {
    companion object {
        /** @return the [Paths] for these levels, or null when there's no pivot line. */
        fun of(lines: List<LevelLine>): Paths? {
            // Kind matches ignoring case, and the first pivot line wins.
            val pivot = lines.firstOrNull { it.kind.lowercase() == "pivot" }?.value ?: return null
            // Values equal to the pivot are dropped: pivot 10 with values 8, 9, 10, 11, 12, 13
            // gives bull [11, 12] and bear [9, 8].
            return Paths(
                pivot,
                lines.map { it.value }.filter { it > pivot }.sorted().take(2),
                lines.map { it.value }.filter { it < pivot }.sortedDescending().take(2),
            )
        }
    }
}
