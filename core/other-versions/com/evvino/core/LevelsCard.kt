package com.evvino.core

import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * One market's Levels card.
 * Shows at most 3 levels: the resistance nearest the pivot, the pivot, and the
 * support nearest the pivot, in that order. When the market is open but no
 * symbol has levels yet (patience), no chart is shown.
 */
data class LevelsCard(
    val symbol: String,
    val open: Boolean,
    val lines: List<LevelLine>,
    val chart: String?,
    val freeAt: Instant?,
    val pro: Boolean,
    val patience: Boolean,
    val day: String?,
) {
    companion object {
        fun make(market: String, r: LevelsResponse?): LevelsCard {
            val symbols = r?.symbols ?: emptyMap()
            val readable = symbols.filterValues { it.lines.isNotEmpty() }.keys
            // Prefer SPY/QQQ with levels, then any symbol with levels, then any symbol, then the market's fallback.
            val symbol = listOf("SPY", "QQQ").firstOrNull { it in readable }
                ?: readable.sorted().firstOrNull()
                ?: listOf("SPY", "QQQ").firstOrNull { it in symbols }
                ?: symbols.keys.sorted().firstOrNull()
                ?: if (market == "US") "SPY" else (MarketNames.fallback[market] ?: market)
            val open = r?.isOpen ?: false
            val patience = open && symbols.values.all { it.lines.isEmpty() }
            return LevelsCard(
                symbol = symbol,
                open = open,
                lines = roles(symbols[symbol]?.lines ?: emptyList()),
                chart = if (patience) null else r?.chartFor(symbol),
                freeAt = r?.report?.freeAt,
                pro = r?.pro ?: false,
                patience = patience,
                day = dayName(r?.report?.date),
            )
        }

        /** Formats an ISO date as e.g. "Wed May 27"; null if missing or unparsable. */
        private fun dayName(iso: String?): String? {
            if (iso == null) return null
            return runCatching {
                LocalDate.parse(iso).format(DateTimeFormatter.ofPattern("EEE MMM d", Locale.US))
            }.getOrNull()
        }

        private fun roles(lines: List<LevelLine>): List<LevelLine> {
            val pivot = lines.firstOrNull { it.kind.lowercase() == "pivot" }
            val mid = pivot?.value ?: lines.map { it.value }.sorted().getOrNull(lines.size / 2) ?: 0.0
            val resistance = lines.filter { it.isResistance }.minByOrNull { kotlin.math.abs(it.value - mid) }
            val support = lines.filter { it.isSupport }.minByOrNull { kotlin.math.abs(it.value - mid) }
            return listOfNotNull(resistance, pivot, support)
        }
    }
}
