/*
 * Adds an in-memory visible flag and persistence callbacks to the show decision. offer checks
 * visibility before it reads the stored flag, and it persists before showing.
 */
package com.evvino.core

/**
 * Show gate for the post-purchase email sheet. [offer] opens it when
 * [PostPurchaseEmail.shouldShow] passes and records that via [markShown]; [close]
 * only hides it, so the persisted [wasShown] flag keeps it from being offered again.
 *
 * Persistence comes in as callbacks, so the behaviour can be tested with in-memory fakes.
 */
class PostPurchaseGate(
    private val wasShown: () -> Boolean,
    private val markShown: () -> Unit,
) {
    /** True while the sheet is on screen. */
    var visible: Boolean = false
        private set

    /**
     * Offers the sheet; returns true when it was shown. Does nothing (false) if the
     * sheet is already up or the gate doesn't pass.
     */
    fun offer(fresh: Boolean = true, paid: Boolean = true): Boolean {
        // The visible check short-circuits, so wasShown is not read while the sheet is up.
        if (visible || !PostPurchaseEmail.shouldShow(fresh, paid, wasShown())) return false
        // Persisted before the sheet becomes visible, so a sheet closed at once still counts as
        // shown for later offers.
        markShown()
        visible = true
        return true
    }

    /** Hides the sheet; the shown flag stays set. */
    fun close() {
        visible = false
    }
}
