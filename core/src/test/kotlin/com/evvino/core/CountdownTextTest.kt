/*
 * Fixes the text formats of Countdown for the span from now to a target. parts and short floor to
 * whole minutes, while padded and clock keep seconds and clamp a past target to zero.
 */
package com.evvino.core

import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class CountdownTextTest {
    private val now = Instant.parse("2026-03-02T14:00:00Z")
    private fun inSeconds(s: Long) = now.plusSeconds(s)

    @Test
    fun `parts and short text floor to minutes`() {
        // 3725 s is 1 h 2 min 5 s; the 5 s are dropped.
        assertEquals(Countdown.Parts(1, 2), Countdown.parts(inSeconds(3725), now))
        // Under a minute floors to zero minutes, and parts gives null.
        assertNull(Countdown.parts(inSeconds(59), now))
        assertEquals("1h 2m", Countdown.short(inSeconds(3725), now))
        assertEquals("47m", Countdown.short(inSeconds(47 * 60 + 59), now))
        assertEquals("under 1m", Countdown.short(inSeconds(-30), now))
        // hoursMinutes lets the caller supply the wording for the hour and minute values.
        assertEquals("1 h 2 min", Countdown.short(inSeconds(3725), now, hoursMinutes = { h, m -> "$h h $m min" }))
    }

    @Test
    fun `padded and clock show seconds and never go negative`() {
        // 4052 s is 1 h 7 min 32 s. padded zero-pads the hours and clock does not.
        assertEquals("01:07:32", Countdown.padded(inSeconds(4052), now))
        assertEquals("1:07:32", Countdown.clock(inSeconds(4052), now))
        // Below an hour, clock drops the hour field: 425 s shows as 7:05.
        assertEquals("7:05", Countdown.clock(inSeconds(425), now))
        assertEquals("00:00:00", Countdown.padded(inSeconds(-5), now))
        assertEquals("0:00", Countdown.clock(inSeconds(-5), now))
    }
}
