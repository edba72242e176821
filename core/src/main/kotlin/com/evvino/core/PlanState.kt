package com.evvino.core

/**
 * State predicates for the "My Plan" cards, kept as pure functions so they can be
 * tested on their own.
 */
object PlanState {
    /** A card is live unless the user holds a Pro tier AND that tier doesn't cover this card. */
    fun isLive(hasAnyPro: Boolean, covers: Boolean): Boolean = !hasAnyPro || covers

    /** Inverse of [isLive]. */
    fun isGreyed(hasAnyPro: Boolean, covers: Boolean): Boolean = !isLive(hasAnyPro, covers)
}
