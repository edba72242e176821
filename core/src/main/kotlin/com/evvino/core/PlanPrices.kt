package com.evvino.core

import kotlinx.serialization.Serializable

/**
 * Per-plan prices, keyed by the plan-matrix row key ("both" | "indices" | "active").
 * A missing map decodes as empty.
 */
@Serializable
data class PlanPrices(
    val annualNow: Map<String, Long> = emptyMap(),
    val annualTrial: Map<String, Long> = emptyMap(),
    val monthly: Map<String, Long> = emptyMap(),
    val firstYearOff: Map<String, Long> = emptyMap(),
)
