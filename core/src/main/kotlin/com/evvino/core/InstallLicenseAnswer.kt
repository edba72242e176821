package com.evvino.core

import java.time.Instant
import kotlinx.serialization.Serializable

/**
 * The licence answer bound to this install. It converts to an [Account] via [toAccount].
 */
@Serializable
data class InstallLicenseAnswer(
    val pro: Boolean,
    @Serializable(with = MarketScopeSerializer::class)
    val markets: MarketScope,
    @Serializable(with = InstantSerializer::class)
    val checkedAt: Instant,
    val offlineDays: Int,
    val guides: List<String> = emptyList(),
    val guideEditions: Map<String, String> = emptyMap(),
    val tier: String? = null,
    val billing: String? = null,
    val trial: Boolean = false,
    val trialEndsAt: String? = null,
    val expiresAt: String? = null,
    val orders: List<String> = emptyList(),
    val attachable: List<String> = emptyList(),
    val attachableEmail: String? = null,
    val buyerFirstName: String? = null,
) {
    // The first two Account arguments are left null.
    fun toAccount(): Account = Account(
        null,
        null,
        pro,
        markets,
        checkedAt,
        offlineDays,
        guides,
        guideEditions,
    )
}
