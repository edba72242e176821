/*
 * Finds the next 5:30 pm Eastern deadline on a weekday outside the holiday set and formats a
 * countdown to it; clock works on any instant, such as one returned by nextDeadline.
 */
package com.evvino.core

import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Report deadlines in US Eastern time: 5:30 pm on every trading day.
 */
object ReportClock {
    val eastern: ZoneId = ZoneId.of("America/New_York")

    // Market holidays (Saturday/Sunday covered separately).
    private val holidays = setOf(
        "2026-01-01", "2026-01-19", "2026-02-16", "2026-04-03", "2026-05-25",
        "2026-06-19", "2026-07-03", "2026-09-07", "2026-11-26", "2026-12-25",
        "2027-01-01", "2027-01-18", "2027-02-15", "2027-03-26", "2027-05-31",
        "2027-06-18", "2027-07-05", "2027-09-06", "2027-11-25", "2027-12-24",
    )

    private fun isTradingDay(d: LocalDate): Boolean =
        d.dayOfWeek != DayOfWeek.SATURDAY &&
            d.dayOfWeek != DayOfWeek.SUNDAY &&
            d.toString() !in holidays

    /** Next 5:30 pm Eastern on a trading day after [now]; one hour ahead if none within 14 days. */
    fun nextDeadline(now: Instant = Instant.now()): Instant {
        // Starts from today's Eastern date, so a deadline still ahead today is returned first.
        var day = ZonedDateTime.ofInstant(now, eastern).toLocalDate()
        repeat(14) {
            // The zone supplies that date's own offset, so daylight saving changes are handled;
            // isAfter skips a deadline exactly equal to now.
            val t = ZonedDateTime.of(day, LocalTime.of(17, 30), eastern).toInstant()
            if (isTradingDay(day) && t.isAfter(now)) return t
            day = day.plusDays(1)
        }
        // Reached only if 14 consecutive dates hold no trading day.
        return now.plusSeconds(3600)
    }

    /** hh:mm:ss countdown until [until]; never negative. */
    fun clock(until: Instant, now: Instant = Instant.now()): String {
        // Whole seconds, clamped at zero once until has passed; for example 3725 s formats as
        // 01:02:05.
        val s = maxOf(0L, Duration.between(now, until).seconds)
        return "%02d:%02d:%02d".format(s / 3600, (s % 3600) / 60, s % 60)
    }
}
