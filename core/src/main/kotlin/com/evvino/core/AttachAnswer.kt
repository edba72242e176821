package com.evvino.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The email-attach response: whether it succeeded, and which entries were
 * attached or skipped. Every field is optional.
 */
@Serializable
data class AttachAnswer(
    @SerialName("ok") val ok: Boolean = false,
    @SerialName("attached") val attached: List<String> = emptyList(),
    @SerialName("skipped") val skipped: List<String> = emptyList(),
)
