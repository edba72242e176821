package com.evvino.core

/**
 * The plan a customer chooses at checkout, identified by [id].
 */
enum class Plan(val id: String) {
    AllAnnualNow("lbt_pro_all_annual_now"),
    AllAnnual("lbt_pro_all_annual"),
    AllMonthly("lbt_pro_all_monthly"),
    OneAnnualNow("lbt_pro_one_annual_now"),
    OneAnnual("lbt_pro_one_annual"),
    OneMonthly("lbt_pro_one_monthly");

    /** True for the single-market tiers. */
    val isOneMarket get() = "_one_" in id

    /** True for the annual tiers. */
    val isAnnual get() = "annual" in id

    /** True when the tier carries a trial (AllAnnual and OneAnnual). */
    val hasTrial get() = this == AllAnnual || this == OneAnnual

    companion object {
        fun of(id: String) = entries.firstOrNull { it.id == id }

        /** The tiers for one scope. */
        fun list(oneMarket: Boolean): List<Plan> =
            if (oneMarket) listOf(OneAnnualNow, OneAnnual, OneMonthly)
            else listOf(AllAnnualNow, AllAnnual, AllMonthly)
    }
}
