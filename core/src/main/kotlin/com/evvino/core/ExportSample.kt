/*
 * Chooses five price rows for export from one symbol's level data, trying last-free levels, then
 * live lines while the market is open, then recap prices, and stopping at the first source that
 * yields five rows.
 */
package com.evvino.core

import java.util.Locale

// Picks the five levels offered for export from the level data.

object ExportSample {

    /** One exported row. */
    data class Row(val kind: String, val price: Double)

    /** Two overhead resistances, the anchor pivot, two supports beneath. */
    val KINDS = listOf("resistance", "resistance", "pivot", "support", "support")

    private val KNOWN = setOf("resistance", "pivot", "support")

    /**
     * Take five consecutive rows centred on the pivot, rounded to cents.
     * Returns null when fewer than five distinct prices exist. If any of the
     * five kinds is unknown, the rows take their kinds from [KINDS].
     */
    fun pick(levels: List<LastFreeLevel>): List<Row>? {
        // Drops NaN, ±Infinity and non-positive prices.
        val distinct = levels
            .filter { it.price.isFinite() && it.price > 0 }
            .map { LastFreeLevel(Math.round(it.price * 100) / 100.0, it.kind.lowercase()) }
            .distinctBy { it.price }
            .sortedByDescending { it.price }
        /**
         * Prices that round to the same cent count once, so 100.004 and 100.001 make one level.
         */
        if (distinct.size < 5) return null

        /**
         * Rows are sorted high to low, so this is the highest-priced pivot; with no pivot the
         * middle row is used.
         */
        val pivotIdx = distinct.indexOfFirst { it.kind == "pivot" }.takeIf { it >= 0 }
            ?: (distinct.size / 2)
        /**
         * Clamping keeps the window inside the list: with seven rows and the pivot at index 6,
         * start 4 is clamped to 2.
         */
        val start = (pivotIdx - 2).coerceIn(0, distinct.size - 5)
        val window = distinct.subList(start, start + 5)
        /**
         * One unknown kind, such as "level" from pickPrices, relabels all five rows by position
         * from KINDS.
         */
        val trusted = window.all { it.kind in KNOWN }
        return window.mapIndexed { i, l ->
            Row(kind = if (trusted) l.kind else KINDS[i], price = l.price)
        }
    }

    /** Wraps bare prices as "level" kinds before picking. */
    fun pickPrices(prices: List<Double>): List<Row>? =
        pick(prices.map { LastFreeLevel(it, "level") })

    /** Two decimals in the US locale. */
    fun format(v: Double): String = "%.2f".format(Locale.US, v)

    /**
     * Returns exactly five rows or null, trying the last-free levels first,
     * then the live lines while the market is open, then the last-free recap.
     */
    fun rows(answer: LevelsResponse, symbol: String = "SPY"): List<Row>? {
        // A ladder that yields fewer than five rows falls through to the next source.
        answer.lastFreeLevels?.get(symbol)?.let { ladder ->
            pick(ladder)?.let { return it }
        }
        // While the market is open, fall back to the live lines.
        if (answer.isOpen) {
            answer.symbols?.get(symbol)?.lines?.let { lines ->
                pick(lines.map {
                    LastFreeLevel(
                        it.value,
                        when {
                            // Support is checked first, so a line flagged as both support and
                            // resistance exports as support.
                            it.isSupport -> "support"
                            it.isResistance -> "resistance"
                            else -> if (it.kind.lowercase() == "pivot") "pivot" else "level"
                        },
                    )
                })?.let { return it }
            }
        }
        // Otherwise fall back to the recap levels.
        answer.lastFreeRecap?.get(symbol)?.levels?.let { recap ->
            return pickPrices(recap.map { it.level })
        }
        return null
    }

}
