/*
 * Carries one trial status check: whether this is a first use, whether a trial has started and is
 * active, and an optional end time and token. The Instant fields go through InstantSerializer.
 */
package com.evvino.core

import java.time.Instant
import kotlinx.serialization.Serializable

@Serializable
data class TrialAnswer(
    val firstTime: Boolean,
    val started: Boolean,
    val active: Boolean,
    @Serializable(with = InstantSerializer::class)
    val endsAt: Instant? = null,
    val token: String? = null,
    @Serializable(with = InstantSerializer::class)
    val checkedAt: Instant,
)
