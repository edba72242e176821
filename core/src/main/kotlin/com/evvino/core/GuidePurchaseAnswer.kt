/*
 * Carries a serializable reply about guide purchases, with four optional fields.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a missing key still decodes.
 */
@Serializable
data class GuidePurchaseAnswer(
        val guides: List<String>? = null,
        val guide: String? = null,
        val owned: Boolean? = null,
        val pending: Boolean? = null
)
