package com.evvino.core

import kotlinx.serialization.Serializable

/**
 * A price level line with its label, kind and timeframe.
 */
@Serializable
public data class LevelLine(
    val value: Double,
    val label: String,
    val kind: String,
    val timeframe: String,
    val bias: String? = null,
    val color: String? = null,
) {
    val id: String get() = "$label-$value"
    val isSupport: Boolean get() = kind.lowercase().contains("support")
    val isResistance: Boolean get() = kind.lowercase().contains("resist")

    /** Role derived from the kind, falling back to the label. */
    val role: String
        get() = when {
            isSupport -> "Support"
            isResistance -> "Resistance"
            kind.lowercase() == "pivot" -> "Pivot"
            else -> label
        }
}
