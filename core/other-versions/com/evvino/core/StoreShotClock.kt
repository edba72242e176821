package com.evvino.core

import java.time.Instant

/**
 * Clock that can be pinned to a fixed instant for store screenshots.
 * While [frozen] is null, [now] returns the real wall-clock instant.
 */
object StoreShotClock {
    /** Pinned instant in shots mode; null = live wall clock. */
    @JvmStatic
    @Volatile
    var frozen: Instant? = null

    /** The current instant: [frozen] when pinned, else the wall clock. */
    @JvmStatic
    fun now(): Instant = frozen ?: Instant.now()
}
