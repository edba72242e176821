/*
 * Holds a serializable token, its expiry instant read through InstantSerializer, and an Account.
 */
package com.evvino.core

import java.time.Instant
import kotlinx.serialization.Serializable

@Serializable
data class TokenResponse(
    val token: String,
    @Serializable(InstantSerializer::class)
    val expiresAt: Instant,
    val account: Account,
)
