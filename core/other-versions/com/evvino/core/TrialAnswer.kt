package com.evvino.core

import java.time.Instant
import kotlinx.serialization.Serializable

/**
 * Trial state of a device.
 *
 * [endsAt] and [token] are optional and default to null when absent.
 */
@Serializable
data class TrialAnswer(
    val firstTime: Boolean,
    val started: Boolean,
    val active: Boolean,
    @Serializable(with = InstantSerializer::class) val endsAt: Instant? = null,
    /** Null when no token is included. */
    val token: String? = null,
    @Serializable(with = InstantSerializer::class) val checkedAt: Instant,
)
