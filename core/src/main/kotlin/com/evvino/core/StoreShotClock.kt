/*
 * Supplies the current instant, or a fixed one while frozen is set.
 */
package com.evvino.core

import java.time.Instant

/**
 * The current time, which can be pinned to a fixed instant (e.g. for store
 * screenshots). With [frozen] null, [now] returns the wall clock.
 */
object StoreShotClock {
    /** When non-null, [now] returns this instant instead of the wall clock. */
    @Volatile
    var frozen: Instant? = null

    /**
     * frozen is read once, so a concurrent change yields either value.
     */
    fun now(): Instant = frozen ?: Instant.now()
}
