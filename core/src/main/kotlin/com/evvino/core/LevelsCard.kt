/*
 * Builds a display card for one market from a levels response: make keeps only the response's
 * symbols in the picked scope, chooses one symbol, and passes that symbol's lines through roles.
 * The result has at most three lines. A null response gives a closed card that is not Pro, with no
 * lines, no chart, no free time and a fallback symbol.
 */
package com.evvino.core

import java.time.Instant

/// The market-wide `symbols` can hold more tickers than the card shows.
/// The card picks one symbol and shows only its lines.
data class LevelsCard(
    val symbol: String,
    val open: Boolean,
    val lines: List<LevelLine>,
    val chart: String?,
    val freeAt: Instant?,
    /// Mirrors `LevelsResponse.pro`.
    val pro: Boolean,
    /// The market is open but no symbol has any line yet.
    val patience: Boolean,
) {
    companion object {
        fun make(
            market: String,
            response: LevelsResponse?,
            picked: Map<String, List<String>> = emptyMap(),
        ): LevelsCard {
            // A null response, or one with no symbols, gives an empty map, so every later step
            // runs with no symbols.
            val all = response?.symbols ?: emptyMap()

            // Only the symbols in the picked scope are kept.
            val keep = Picks.keep(all.keys.toList(), market, picked).toSet()
            val symbols = all.filterKeys { it in keep }

            // SPY or QQQ first, then whichever symbol has lines; failing that, any
            // symbol, and last the market's own fallback.
            val symbol = listOf("SPY", "QQQ").firstOrNull { it in symbols.filterValues { l -> l.lines.isNotEmpty() }.keys }
                ?: symbols.filterValues { it.lines.isNotEmpty() }.keys.sorted().firstOrNull()
                ?: listOf("SPY", "QQQ").firstOrNull { it in symbols.keys }
                ?: symbols.keys.sorted().firstOrNull()
                ?: (if (market == "US") "SPY" else MarketNames.fallback[market] ?: market)
            val open = response?.isOpen ?: false
            // An open market with no kept symbols also counts as patience, because all is true on
            // an empty collection.
            val patience = open && symbols.values.all { it.lines.isEmpty() }
            // The fallback symbol may not be in the map, and then the card has no lines.
            val lines = symbols[symbol]?.lines.orEmpty()
            val ordered = roles(lines)

            // No chart while waiting for the first lines.
            val chart = if (patience) null else response?.chartFor(symbol)

            return LevelsCard(
                symbol = symbol,
                open = open,
                lines = ordered,
                chart = chart,
                freeAt = response?.report?.freeAt,
                pro = response?.pro ?: false,
                patience = patience,
            )
        }

        /// The resistance and support nearest to the pivot (or to the median level when
        /// there is no pivot), with the pivot between them.
        fun roles(lines: List<LevelLine>): List<LevelLine> {
            val pivot = lines.firstOrNull { it.kind.lowercase() == "pivot" }
            // For values 3, 1 and 2, the sorted list is 1, 2, 3 and index 3/2=1 gives 2.0. An even
            // count takes the upper middle value, and no lines gives 0.0.
            val mid = pivot?.value ?: lines.map { it.value }.sorted().let { if (it.isEmpty()) 0.0 else it[it.size / 2] }
            // On equal distance, minByOrNull keeps the earlier line in list order.
            val resistance = lines.filter { it.isResistance }.minByOrNull { kotlin.math.abs(it.value - mid) }
            val support = lines.filter { it.isSupport }.minByOrNull { kotlin.math.abs(it.value - mid) }
            // Only the first pivot is used and lines of other kinds are dropped. Any role that is
            // missing is left out, so the result holds zero to three lines.
            return listOfNotNull(resistance, pivot, support)
        }
    }
}
