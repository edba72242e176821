package com.evvino.core

/**
 * Compile-time revenue switches.
 */
object RevenueFlags {
    // Whether the paywall shows two plan cards.
    const val TWO_PLAN_CARD = true
}
