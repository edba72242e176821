/*
 * Builds subscription-state label strings from account, trial and product state. `of` is the entry
 * point: it parses the product id with `fromProduct`, falls back to `scopeOf` on the market set,
 * then formats through `paid`, `trialCard` or `trialReverse`. All of it is stateless string work,
 * so calls need no order.
 */
package com.evvino.core

/**
 * Subscription-state label derivation. App-side labels are scope-qualified, so a US-only and a
 * both-markets subscription log different labels.
 */
object TierLabel {
    /** Not paying and no reverse trial running. */
    const val NON_PAYING: String = "non_paying"

    /** Which country markets a scope spans. */
    enum class Scope(val key: String) { Both("both"), Index("index"), Active("active") }

    /** A scope's paying-state label for one billing period. */
    fun paid(scope: Scope, annual: Boolean): String =
        "paid_${scope.key}_${if (annual) "annual" else "monthly"}"

    /** The reverse trial's label, always with the `both` scope. */
    fun trialReverse(): String = "trial_3day_reverse_${Scope.Both.key}"

    /** An account card trial's label, carrying the membership tier's scope. */
    fun trialCard(scope: Scope): String = "trial_3day_card_${scope.key}"

    /** Recovers a product's (scope, period, card-trial) from its `lbt_{scope}_{period}[_trial]` id,
     * or null for a non-lbt / unrecognized id. */
    fun fromProduct(productId: String): Triple<Scope, Boolean, Boolean>? {
        // Splitting on underscores turns `lbt_index_annual_trial` into [lbt, index, annual,
        // trial]; segments past the fourth are ignored.
        val p = productId.split('_')
        if (p.size < 3 || p[0] != "lbt") return null
        val scope = when (p[1]) { "allaccess" -> Scope.Both; "index" -> Scope.Index; "active" -> Scope.Active; else -> return null }
        val annual = when (p[2]) { "monthly" -> false; "annual" -> true; else -> return null }
        // A missing fourth segment, or any other word there, counts as no card trial.
        return Triple(scope, annual, p.getOrNull(3) == "trial")
    }

    /** Derive one surface's label from subscription state. Under an active card trial on a paid
     * account with a recognized product, the label carries the product's scope. */
    fun of(
        paidAccount: Boolean,
        markets: MarketScope?,
        productId: String?,
        reverseTrialActive: Boolean,
        cardTrialActive: Boolean = false
    ): String {
        val parts = productId?.let { fromProduct(it) }
        // A card trial wins only when the id parses; an unrecognized id falls through to the plain
        // paid label. For example, `lbt_active_monthly_trial` gives `trial_3day_card_active`.
        if (paidAccount && cardTrialActive && parts != null) return trialCard(parts.first)
        return if (paidAccount) {
            // the product's scope and period win; the market scope, `Both` and annual are fallbacks
            val scope = parts?.first ?: markets?.let { scopeOf(it) } ?: Scope.Both
            // With no parseable product, the period defaults to annual, so a paid account with
            // markets {US} and a null id gives `paid_index_annual`.
            paid(scope, parts?.second ?: true)
        } else {
            if (reverseTrialActive) trialReverse() else NON_PAYING
        }
    }

    /** A market set's scope; `Both` for all markets, both codes, or neither known code. */
    fun scopeOf(markets: MarketScope): Scope = when (markets) {
        MarketScope.All -> Scope.Both
        is MarketScope.Some -> when {
            // The two-code case is checked first; otherwise a {US, AT} set would match the US
            // branch and read as Index.
            markets.codes.contains("US") && markets.codes.contains("AT") -> Scope.Both
            markets.codes.contains("US") -> Scope.Index
            markets.codes.contains("AT") -> Scope.Active
            else -> Scope.Both   // no known market code
        }
    }
}
