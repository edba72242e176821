package com.evvino.core

import kotlinx.serialization.Serializable

/** Per-symbol levels: an optional [signal] label and the level [lines]. */
@Serializable
data class SymbolLevels(
    val signal: String? = null,
    val lines: List<LevelLine>,
)
