package com.evvino.core

import kotlinx.serialization.Serializable

/** One passkey on the account. [name] and [createdAt] are optional on the
 *  wire; [createdAt] may be empty. */
@Serializable
data class Passkey(
    val id: String,
    val name: String = "Passkey",
    val createdAt: String = "",
)
