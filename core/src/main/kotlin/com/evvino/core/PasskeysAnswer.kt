/*
 * Serializable answer of passkeys, an always flag and an add URL, each defaulted when absent.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

@Serializable
data class PasskeysAnswer(
    val passkeys: List<Passkey> = emptyList(),
    val always: Boolean = false,
    val addUrl: String = "https://app.example/account#passkeys",
)
