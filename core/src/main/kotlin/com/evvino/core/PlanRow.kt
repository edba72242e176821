/*
 * Ties each row key used by the PlanPrices maps to the Tier that row stands for.
 */
package com.evvino.core

/**
 * Entitlement combinations the plan matrix quotes, each with its row [key] and the
 * [tier] it corresponds to.
 */
enum class PlanRow(val key: String, val tier: Tier) {
    Both("both", Tier.AllAccess),
    Indices("indices", Tier.Index),
    Active("active", Tier.Active),
}
