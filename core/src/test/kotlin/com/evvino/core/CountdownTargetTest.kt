/*
 * Checks how CountdownTarget.of picks the instant a countdown runs to, from market items that each
 * carry a proAt reveal and a freeAt open. On the free path (third argument false), each market's
 * target is its reveal if still ahead, with its open as later when that open comes after the
 * reveal. The paying path instead uses the predicate to mark subscribed markets.
 */
package com.evvino.core

import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class CountdownTargetTest {
    /**
     * Every time sits on one fixed UTC day, so the cases compare by clock time alone.
     */
    private fun t(hhmm: String) = Instant.parse("2026-03-02T$hhmm:00Z")
    private val now = t("10:00")
    /**
     * Seen from now at 10:00: US has both times ahead, AT's reveal has passed, and DE opens at
     * 10:30, before its 10:45 reveal.
     */
    private val items = listOf(
        NextResponse.Item("US", "us", proAt = t("11:00"), freeAt = t("12:00")),
        NextResponse.Item("AT", "at", proAt = t("09:00"), freeAt = t("11:30")),
        NextResponse.Item("DE", "de", proAt = t("10:45"), freeAt = t("10:30")),
    )

    @Test
    fun `free path counts to a future reveal, with the open after it`() {
        // US reveals at 11:00 and opens at 12:00, while AT only offers its 11:30 open. The soonest
        // target is US's reveal, carrying its open as later.
        assertEquals(CountdownTarget(t("11:00"), later = t("12:00")), CountdownTarget.of(items.take(2), now, false) { false })
        // DE's open comes before its reveal, so no later; it is the soonest.
        assertEquals(CountdownTarget(t("10:45")), CountdownTarget.of(items, now, false) { false })
        // AT's reveal has passed: its open counts.
        assertEquals(CountdownTarget(t("11:30")), CountdownTarget.of(items.drop(1).take(1), now, false) { false })
        // At 12:00 even US's open equals now, and a time equal to now counts as passed, so nothing
        // is left to count to.
        assertNull(CountdownTarget.of(items, t("12:00"), false) { false })
    }

    @Test
    fun `paying path counts to a subscribed reveal, else another market's open`() {
        assertEquals(CountdownTarget(t("11:00")), CountdownTarget.of(items, now, true) { it == "US" })
        // With only AT subscribed, its 09:00 reveal is past. The target falls to the soonest open
        // elsewhere: DE at 10:30 beats US at 12:00.
        assertEquals(CountdownTarget(t("10:30")), CountdownTarget.of(items, now, true) { it == "AT" })
        assertNull(CountdownTarget.of(items, t("12:00"), true) { it == "US" })
    }
}
