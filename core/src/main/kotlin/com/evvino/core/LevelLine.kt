/*
 * A serializable price level whose derived role text marks it as support, resistance or pivot from
 * its kind.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

@Serializable
data class LevelLine(
    val value: Double,
    val label: String,
    val kind: String,
    val timeframe: String,
    val bias: String? = null,
    val color: String? = null,
    val touches: Int? = null,
    val volume: Double? = null,
    val unit: String? = null,
) {
    /**
     * Two lines with the same label and value share an id.
     */
    val id: String get() = "$label-$value"
    val isSupport: Boolean get() = kind.lowercase().contains("support")
    val isResistance: Boolean get() = kind.lowercase().contains("resist")
    /**
     * Support is tested first, so a kind containing both words reads as Support; other kinds fall
     * back to the label.
     */
    val role: String get() = ServerText.t(when {
        isSupport -> "Support"
        isResistance -> "Resistance"
        kind.lowercase() == "pivot" -> "Pivot"
        else -> label
    })
}
