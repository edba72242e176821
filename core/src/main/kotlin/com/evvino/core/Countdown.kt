/*
 * Turns the time from now until a target Instant into display strings. Every function floors to
 * whole seconds and clamps a passed target to zero, so an elapsed deadline never reads as
 * negative. parts and short share the under-a-minute rule, while padded and clock always show
 * seconds.
 */
package com.evvino.core

import java.time.Duration
import java.time.Instant

/** Countdown text until an instant. Pure + Instant-based. */
object Countdown {
    data class Parts(val hours: Long, val minutes: Long)

    /** Whole hours + minutes from [now] until [until], floored; null when less than a minute remains. */
    fun parts(until: Instant, now: Instant = Instant.now()): Parts? {
        val s = maxOf(0, Duration.between(now, until).seconds)
        val h = s / 3600
        val m = (s % 3600) / 60
        /**
         * For example, 59 seconds left gives h=0 and m=0, so null; 3,725 seconds gives Parts(1,
         * 2).
         */
        return if (h == 0L && m == 0L) null else Parts(h, m)
    }

    /** "6h 4m", "47m", or [under] once less than a minute remains. */
    fun short(
        until: Instant,
        now: Instant = Instant.now(),
        under: String = "under 1m",
        hoursMinutes: (Long, Long) -> String = { h, m -> "${h}h ${m}m" },
        minutes: (Long) -> String = { m -> "${m}m" },
    ): String {
        val p = parts(until, now) ?: return under
        // An hour or more uses hoursMinutes even when minutes is 0, e.g. "2h 0m".
        return if (p.hours > 0) hoursMinutes(p.hours, p.minutes) else minutes(p.minutes)
    }

    /** Zero-padded "hh:mm:ss" (e.g. "01:07:32") from [now] until [until]. */
    fun padded(until: Instant, now: Instant = Instant.now()): String {
        val s = maxOf(0, Duration.between(now, until).seconds)
        val h = s / 3600
        val m = (s % 3600) / 60
        val sec = s % 60
        return "%02d:%02d:%02d".format(h, m, sec)
    }

    /** "m:ss", or "h:mm:ss" once an hour or more remains, from [now] until [until]. */
    fun clock(until: Instant, now: Instant = Instant.now()): String {
        val s = maxOf(0, Duration.between(now, until).seconds)
        val h = s / 3600
        val m = (s % 3600) / 60
        val sec = s % 60
        // Hours are not wrapped at 24. For example, 90,061 seconds gives "25:01:01".
        return if (h > 0) "%d:%02d:%02d".format(h, m, sec) else "%d:%02d".format(m, sec)
    }
}
