/*
 * Three closed status cases; only FreeAt carries a timestamp, as an Instant.
 */
package com.evvino.core

import java.time.Instant

sealed interface MarketStatus {
    data object FreeNow : MarketStatus

    data object Waiting : MarketStatus

    data class FreeAt(val at: Instant) : MarketStatus
}
