package com.evvino.core

import kotlinx.serialization.Serializable

// The passkeys panel's payload.
@Serializable
data class PasskeysAnswer(
    val passkeys: List<Passkey> = emptyList(),
    // Whether sign-in is passkey-only.
    val always: Boolean = false,
    // Where adding a passkey is opened in the browser.
    val addUrl: String = "https://shop.example/account#passkeys",
)
