package com.evvino.core

import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals

class ReportClockTest {
    private fun at(s: String) = Instant.parse(s)

    @Test
    fun `next deadline skips weekends and holidays across daylight saving`() {
        // Wednesday before 5:30 pm Eastern (EST): today's deadline.
        assertEquals(at("2026-03-04T22:30:00Z"), ReportClock.nextDeadline(at("2026-03-04T15:00:00Z")))
        // Friday evening: Monday's, after clocks moved to EDT on March 8.
        assertEquals(at("2026-03-09T21:30:00Z"), ReportClock.nextDeadline(at("2026-03-06T23:00:00Z")))
        // Exactly at Thursday's deadline, with Friday July 3 a holiday: Monday's.
        assertEquals(at("2026-07-06T21:30:00Z"), ReportClock.nextDeadline(at("2026-07-02T21:30:00Z")))
    }

    @Test
    fun `clock counts down to zero`() {
        val now = at("2026-03-04T15:00:00Z")
        assertEquals("01:02:05", ReportClock.clock(now.plusSeconds(3725), now))
        assertEquals("00:00:00", ReportClock.clock(now.minusSeconds(10), now))
    }
}
