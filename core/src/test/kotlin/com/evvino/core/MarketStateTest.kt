/*
 * Tests Schedule, built from a NextResponse, which reports each market's status, the next market
 * due for a user and the upcoming status flips, plus orderedSymbols. StoreShotClock.frozen is
 * global and pins now, so it is cleared in finally.
 */
package com.evvino.core

import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals

class MarketStateTest {
    private val now = Instant.parse("2026-03-02T14:00:00Z")
    private fun at(minutes: Long) = now.plusSeconds(minutes * 60)

    @Test
    fun `status, next up, flips and symbol order`() {
        // Relative to 14:00: US frees in 60 min and JP in 30. AT freed 9 h ago and EU 10 h ago, MX
        // frees in 13 h, and BR has no time.
        val next = NextResponse(
            now,
            listOf(
                NextResponse.Item("US", "us", freeAt = at(60)),
                NextResponse.Item("JP", "jp", freeAt = at(30)),
                NextResponse.Item("AT", "at", freeAt = at(-9 * 60)),
                NextResponse.Item("EU", "eu", freeAt = at(-10 * 60)),
                NextResponse.Item("MX", "mx", freeAt = at(13 * 60)),
                NextResponse.Item("BR", "br"),
            ),
        )
        StoreShotClock.frozen = now
        try {
            val schedule = Schedule(next)
            val t = StoreShotClock.now()
            assertEquals(MarketStatus.FreeAt(at(60)), schedule.status("US", t))
            // AT, freed 9 h ago, still reads as free now, while EU at 10 h reads as stale.
            assertEquals(MarketStatus.FreeNow, schedule.status("AT", t))
            // Stale, missing time and unknown market all read as waiting.
            assertEquals(MarketStatus.Waiting, schedule.status("EU", t))
            assertEquals(MarketStatus.Waiting, schedule.status("BR", t))
            assertEquals(MarketStatus.Waiting, schedule.status("KR", t))
            // A favorite wins over a sooner non-favorite.
            assertEquals(NextUp("US", at(60)), schedule.nextUp(listOf("US"), t))
            assertEquals(NextUp("JP", at(30)), schedule.nextUp(emptyList(), t))
            // flips lists only JP and US, sorted by time; MX at 13 h is not included.
            assertEquals(listOf(at(30), at(60)), schedule.flips(t))
        } finally {
            StoreShotClock.frozen = null
        }

        val us = Market("US", "US Indices", "Americas", "Index ETFs", "NYSE", "Regular", "Desk", listOf("SPY", "QQQ"))
        // The market's own symbols come first in its order, matched ignoring case, and the rest
        // follow alphabetically. With no market, all are sorted.
        assertEquals(listOf("SPY", "qqq", "DIA", "IWM"), orderedSymbols(listOf("IWM", "qqq", "SPY", "DIA"), us))
        assertEquals(listOf("DIA", "SPY"), orderedSymbols(listOf("SPY", "DIA"), null))
    }
}
