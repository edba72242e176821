package com.evvino.core

import kotlinx.serialization.Serializable

/** A free level: its price and kind. */
@Serializable
data class LastFreeLevel(
    val price: Double,
    val kind: String = "level",
)
