package com.evvino.core

import kotlinx.serialization.Serializable

// The on-chart draw-list for one symbol: the pick's signal, its level lines, the close the lines are
// drawn against, and an optional one-line read of the chart.
@Serializable
data class SymbolLevels(
    val signal: String? = null,
    val lines: List<LevelLine>,
    val close: Double? = null,
    // The screen's one-line chart read, null when there is none.
    val lean: String? = null
)
