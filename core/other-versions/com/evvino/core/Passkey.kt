package com.evvino.core

import kotlinx.serialization.Serializable

// Passkeys (WebAuthn): the wire shape of one registered passkey.

// One registered passkey, as the API lists it.
@Serializable
data class Passkey(
    val id: String,
    // The label shown for this passkey.
    val name: String = "Passkey",
    // Registration timestamp, "" when unknown.
    val createdAt: String = "",
)
