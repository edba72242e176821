/*
 * Merges entitlements from an account and from a purchase made on this install. rank and
 * betterEdition choose each guide's edition, and fingerprint turns the outcome into a string that
 * can be compared.
 */
package com.evvino.core

import java.time.Instant

/** Combines an account's entitlements with those bought on this install. */
object Licence {
    /** Orders guide editions: "lifetime" above all, otherwise the edition read as a number
     *  with its dashes removed; an unreadable edition ranks 0 and a missing one -1. */
    private fun rank(e: String?): Int = when {
        e == null -> -1
        e == "lifetime" -> Int.MAX_VALUE
        else -> e.replace("-", "").toIntOrNull() ?: 0
    }

    /**
     * Ties keep a, and two nulls give null. For example, with a "2" and b "10", 2 < 10 gives "10".
     * With a null and b "x", -1 < 0 gives "x".
     */
    fun betterEdition(a: String?, b: String?): String? = if (rank(a) >= rank(b)) a ?: b else b

    /** The account with a still-valid install purchase merged on top: Pro if either has it,
     *  the markets of whichever side is Pro (combined when both are), all guides, and the
     *  better edition of each guide. */
    fun merge(account: Account?, install: Account?, now: Instant = Instant.now()): Account? {
        val received = account
        // A missing or expired install purchase leaves the account exactly as received, null
        // included.
        val purchased = install?.takeIf { it.stillValid(now) } ?: return received
        received ?: return purchased
        val pro = received.pro || purchased.pro
        val markets = if (!received.pro) {
            if (purchased.pro) purchased.markets else received.markets
        } else if (!purchased.pro) {
            received.markets
        } else if (received.markets != MarketScope.All && purchased.markets != MarketScope.All) {
            MarketScope.Some(
                ((received.markets as MarketScope.Some).codes + (purchased.markets as MarketScope.Some).codes)
                    .distinct().sorted()
            )
        } else {
            MarketScope.All
        }
        // Every key comes from at least one map, so at least one side is non-null, and
        // betterEdition then returns a non-null value.
        val editions = (received.guideEditions.keys + purchased.guideEditions.keys).associateWith {
            betterEdition(received.guideEditions[it], purchased.guideEditions[it])!!
        }
        // All other fields come from the account, and only these four take the purchase into
        // account.
        return received.copy(
            pro = pro,
            markets = markets,
            guides = (received.guides + purchased.guides).distinct().sorted(),
            guideEditions = editions,
        )
    }

    /** A string that changes whenever the account's entitlements change. */
    fun fingerprint(a: Account?): String = a?.run {
        "$pro|$markets|${guides.sorted()}|${guideEditions.toSortedMap()}"
    } ?: "none"
}
