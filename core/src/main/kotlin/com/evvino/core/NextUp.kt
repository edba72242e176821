package com.evvino.core

import java.time.Instant

/**
 * Upcoming free publish time for a market.
 */
data class NextUp(
    val market: String,
    val freeAt: Instant,
)
