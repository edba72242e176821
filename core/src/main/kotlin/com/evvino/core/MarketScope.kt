package com.evvino.core

import kotlinx.serialization.Serializable

/**
 * What a subscription is scoped to:
 *
 *   - `All`     -- every symbol and every market.
 *   - `Some(codes)` -- a selection of market codes; an empty selection is
 *                  `Some(emptyList())`, not a third case.
 *
 * On the wire (see [MarketScopeSerializer]) `All` is the string `"all"` and `Some` is a
 * string array such as `["us","mx"]`.
 */
@Serializable(with = MarketScopeSerializer::class)
sealed interface MarketScope {
    /** Every symbol/market -- no scoping at all. */
    data object All : MarketScope

    /** A selection of market codes. */
    data class Some(val codes: List<String>) : MarketScope
}
