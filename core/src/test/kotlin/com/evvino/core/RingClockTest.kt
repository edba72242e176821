package com.evvino.core

import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class RingClockTest {
    private val item = lbtJson.decodeFromString(
        NextResponse.serializer(),
        """{"now": "2026-03-02T13:45:00Z", "markets": [{"market": "US", "slug": "us", "label": "ignored",
            "proAt": "2026-03-02T13:00:00Z", "freeAt": "2026-03-02T14:25:00Z", "closeAt": "2026-03-02T21:00:00Z"}]}""",
    ).markets.single()
    private fun t(hhmm: String) = Instant.parse("2026-03-02T$hhmm:00Z")

    @Test
    fun `open and close modes`() {
        assertEquals(RingClock.State(0.5, t("14:30")), RingClock.state(item, RingClock.Mode.of("open"), t("13:45")))
        // Before the open the close ring starts at proAt; after it, at the open.
        assertEquals(RingClock.State(45.0 / 480, t("21:00")), RingClock.state(item, RingClock.Mode.of("close"), t("13:45")))
        assertEquals(RingClock.State(60.0 / 390, t("21:00")), RingClock.state(item, RingClock.Mode.Close, t("15:30")))
        assertEquals(RingClock.State(1.0, null), RingClock.state(item, RingClock.Mode.Open, t("15:30")))
        assertEquals(RingClock.Mode.Open, RingClock.Mode.of("Close"))
        assertEquals(RingClock.Mode.Open, RingClock.Mode.of(null))
    }

    @Test
    fun `missing boundaries`() {
        // With no proAt the open ring spans the day before the open.
        val noPro = item.copy(proAt = null)
        assertEquals(RingClock.State(0.75, t("14:30")), RingClock.state(noPro, RingClock.Mode.Open, t("08:30")))
        assertNull(RingClock.state(item.copy(closeAt = null), RingClock.Mode.Close, t("13:45")))
        // A target not after the start has no span.
        assertNull(RingClock.state(item.copy(proAt = t("14:30")), RingClock.Mode.Open, t("13:45")))
    }
}
