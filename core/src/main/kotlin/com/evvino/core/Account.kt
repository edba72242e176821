package com.evvino.core

import java.time.Instant
import kotlinx.serialization.Serializable

/**
 * The signed-in account as last confirmed, with the entitlement it carried at that time.
 * It only counts while inside [stillValid]'s offline window.
 */
@Serializable
data class Account(
    /** The signed-in user's id, or null when unknown. */
    val accountId: String? = null,
    /** The signed-in address as last confirmed, or null when unknown. */
    val email: String? = null,
    /** Whether the account is paid Pro. */
    val pro: Boolean,
    /** The market scope that purchase covers. */
    @Serializable(with = MarketScopeSerializer::class)
    val markets: MarketScope,
    /** When the account was last confirmed. */
    @Serializable(with = InstantSerializer::class)
    val checkedAt: Instant,
    /** The offline grace this account allows, in days. */
    val offlineDays: Int,
    /** The guides of this account. */
    val guides: List<String> = emptyList(),
    /** Per market: the guide edition. */
    val guideEditions: Map<String, String> = emptyMap(),
) {
    /** True only while the account is paid and [market] is in scope. */
    fun covers(market: String): Boolean = pro && when (markets) {
        MarketScope.All -> true
        is MarketScope.Some -> markets.codes.contains(market)
    }

    /** True while [now] is less than [offlineDays] days after [checkedAt]. */
    fun stillValid(now: Instant = Instant.now()): Boolean {
        return now.epochSecond - checkedAt.epochSecond < offlineDays.toLong() * 86_400
    }
}
