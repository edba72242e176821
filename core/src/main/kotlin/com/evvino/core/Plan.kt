/*
 * Names each subscription plan by tier and cadence, builds its store product id, and recognizes
 * ids from either the full tier-by-cadence set or the fixed legacy set.
 */
package com.evvino.core

/**
 * One subscription plan: a tier × cadence.
 */
data class Plan(val tier: Tier, val annual: Boolean) {
    /** The store product id — `lbt_<tier>_<cadence>`. */
    val id: String get() = "lbt_${tier.key}_${if (annual) "annual" else "monthly"}"

    /**
     * isPlan checks the legacy ids first, then compares against the ids rebuilt from all.
     */
    companion object {
        /** Every plan, annual first for each tier. */
        val all: List<Plan> = Tier.entries.flatMap { listOf(Plan(it, annual = true), Plan(it, annual = false)) }

        /** Older product ids that still count as plans. */
        val legacyIds: Set<String> = setOf(
            "lbt_pro_all_annual_now", "lbt_pro_all_annual", "lbt_pro_all_monthly",
            "lbt_pro_one_annual_now", "lbt_pro_one_annual", "lbt_pro_one_monthly",
        )

        /** True for any id in the [all] matrix or in [legacyIds]. */
        fun isPlan(id: String): Boolean = id in legacyIds || all.any { it.id == id }
    }
}
