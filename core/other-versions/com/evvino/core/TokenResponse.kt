/*
 * Pairs a token with its expiry time and account, for kotlinx serialization.
 */
package com.evvino.core

import java.time.Instant
import kotlinx.serialization.Serializable

/**
 * expiresAt needs InstantSerializer, because kotlinx.serialization has no built-in serializer for
 * Instant.
 */
@Serializable
data class TokenResponse(
    val token: String,
    @Serializable(with = InstantSerializer::class)
    val expiresAt: Instant,
    val account: Account
)
