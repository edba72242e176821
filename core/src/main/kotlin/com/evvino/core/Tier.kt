/*
 * Fixed subscription tiers, each pairing a wire key with an optional single-market restriction.
 */
package com.evvino.core

/** A subscription tier: its key and the market code it is limited to, or null for all markets. */
enum class Tier(val key: String, val market: String?) {
    AllAccess("allaccess", null),
    Index("index", "US"),
    Active("active", "AT");
}
