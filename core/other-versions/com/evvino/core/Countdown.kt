package com.evvino.core

import java.time.Duration
import java.time.Instant
import kotlin.math.max

/**
 * Shared countdown math, with a `now` parameter so callers and tests can fix the current time.
 */
object Countdown {

    /** Whole hours and leftover minutes. */
    data class Parts(val hours: Long, val minutes: Long)

    /** Null when the deadline is under a minute away. */
    fun parts(until: Instant, now: Instant = Instant.now()): Parts? {
        val seconds = max(0L, Duration.between(now, until).seconds)
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        return if (hours == 0L && minutes == 0L) null else Parts(hours, minutes)
    }

    /**
     * "4h 12m" / "37m" / [under] — the compact form. Labels can be supplied by the caller.
     */
    fun short(
        until: Instant,
        now: Instant = Instant.now(),
        under: String = "under 1m",
        hoursMinutes: (hours: Long, minutes: Long) -> String = { h, m -> "${h}h ${m}m" },
        minutes: (minutes: Long) -> String = { m -> "${m}m" },
    ): String {
        val parts = parts(until, now) ?: return under
        return if (parts.hours > 0) {
            hoursMinutes(parts.hours, parts.minutes)
        } else {
            minutes(parts.minutes)
        }
    }

    /**
     * Live countdown: "h:mm:ss" once an hour remains, "m:ss" under it.
     */
    fun clock(until: Instant, now: Instant = Instant.now()): String {
        val seconds = max(0L, Duration.between(now, until).seconds)
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val secs = seconds % 60
        return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, secs) else "%d:%02d".format(minutes, secs)
    }
}
