/*
 * Describes the levels endpoint payload for kotlinx.serialization decoding, with lookups that turn
 * the decoded maps into a chart URL for one symbol. The live chart passes through the isOpen
 * access gate, while the last-free chart is read without any access check.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

/**
 * Response shape for the levels endpoint. Every field after `pro` is optional
 * in the payload.
 */
@Serializable
data class LevelsResponse(
    val market: String,
    val access: String,
    val pro: Boolean,
    val report: ReportInfo? = null,
    val symbols: Map<String, SymbolLevels>? = null,
    val chart: String? = null,
    val charts: Map<String, String>? = null,
    val lastFreeChart: String? = null,
    val lastFreeCharts: Map<String, String>? = null,
    val lastFreeOpenCharts: Map<String, String>? = null,
    val lastFreeDate: String? = null,
    val lastFreeRecap: Map<String, Recap>? = null,
    val lastFreeLevels: Map<String, List<LastFreeLevel>>? = null,
) {
    /**
     * Open access = Pro (`access == "pro"`) or Free-tier (`access == "free"`).
     */
    val isOpen: Boolean
        get() = access == "pro" || access == "free"

    /**
     * Resolves the last-free chart URL for [symbol], with the
     * `lastFreeOpenCharts` entry winning over the `lastFreeCharts` map.
     */
    fun lastFreeChartFor(symbol: String): String? =
        lastFreeOpenCharts?.get(symbol) ?: lastFreeCharts?.get(symbol)

    /**
     * Resolves the chart URL for [symbol] from the per-symbol `charts` map.
     * Returns null unless access is [isOpen] and [symbols] contains [symbol].
     */
    fun chartFor(symbol: String): String? {
        // A null symbols map makes the safe call yield null, which fails the == true test, so
        // access "pro" with no symbols map still gives null.
        if (isOpen && symbols?.containsKey(symbol) == true) {
            // Passing the gate still returns null when charts is absent or lacks the key.
            return charts?.get(symbol)
        }
        return null
    }

    @Serializable
    data class Recap(
        val date: String? = null,
        val levels: List<Row> = emptyList(),
    ) {
        /**
         * Both fields lack defaults, so a row missing either one fails decoding.
         */
        @Serializable
        data class Row(val level: Double, val touches: Int)
    }
}
