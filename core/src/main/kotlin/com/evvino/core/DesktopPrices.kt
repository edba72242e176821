/*
 * Serializable desktop price data; every field has a default, so absent keys decode as "usd" or an
 * empty map.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

@Serializable
data class DesktopPrices(
    val currency: String = "usd",
    val annualNow: Map<String, Long> = emptyMap(),
    val annualTrial: Map<String, Long> = emptyMap(),
    val monthly: Map<String, Long> = emptyMap(),
    val firstYearOff: Map<String, Long> = emptyMap(),
    val plans: Map<String, PlanPrices> = emptyMap(),
)
