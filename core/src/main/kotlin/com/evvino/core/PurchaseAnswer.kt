package com.evvino.core

import kotlinx.serialization.Serializable

/**
 * The result of a completed purchase: the granted plan (pro / markets) plus
 * an optional contact email.
 */
@Serializable
data class PurchaseAnswer(
    val pro: Boolean,
    val markets: MarketScope,
    val email: String? = null,
)
