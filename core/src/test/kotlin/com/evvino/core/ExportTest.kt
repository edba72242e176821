/*
 * Tests ExportSample, which reduces a levels answer to five kind-and-price rows, and ExportText,
 * which words one exported level. pick centres a five-row window on the pivot of a descending
 * ladder. rows falls from the last free ladder to the live lines and then to the recap. format
 * prints prices to two decimals.
 */
package com.evvino.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ExportTest {
    private fun rows(vararg r: Pair<String, Double>) = r.map { (k, p) -> ExportSample.Row(k, p) }

    @Test
    fun `pick takes five rows around the pivot`() {
        // The list mixes kind case and holds a 108.001 support, a NaN and a negative price. The
        // expected window is the two levels just above and below the pivot, lower-cased, with 112
        // and the 108.001 support left out.
        val levels = listOf(112.0 to "resistance", 110.0 to "Resistance", 108.0 to "resistance", 108.001 to "support",
            106.0 to "pivot", 104.0 to "support", 102.0 to "support", 100.0 to "support", Double.NaN to "support", -1.0 to "support")
            .map { (p, k) -> LastFreeLevel(p, k) }
        assertEquals(
            rows("resistance" to 110.0, "resistance" to 108.0, "pivot" to 106.0, "support" to 104.0, "support" to 102.0),
            ExportSample.pick(levels),
        )
        // A pivot at the bottom keeps the window inside the list.
        assertEquals(listOf(104.0, 103.0, 102.0, 101.0, 100.0), ExportSample.pick((100..105).map { LastFreeLevel(it.toDouble(), if (it == 100) "pivot" else "resistance") })?.map { it.price })
        // The first four levels hold no pivot, and pick gives null.
        assertNull(ExportSample.pick(levels.take(4)))
        // Bare prices take their kinds by position.
        assertEquals(ExportSample.KINDS, ExportSample.pickPrices(listOf(1.0, 5.0, 2.0, 4.0, 3.0))?.map { it.kind })
        // 3.14159 shows as 3.14.
        assertEquals("3.14", ExportSample.format(3.14159))
    }

    @Test
    fun `rows fall from the ladder to live lines to the recap`() {
        // lastFreeLevels holds a single pivot, too few for a window. The rows therefore come from
        // the live daily lines, with kinds lower-cased.
        val answer = lbtJson.decodeFromString(
            LevelsResponse.serializer(),
            """{"market": "US", "access": "free", "pro": false,
                "lastFreeLevels": {"SPY": [{"price": 1.0, "kind": "pivot"}]},
                "symbols": {"SPY": {"lines": [
                    {"value": 105, "label": "R2", "kind": "resistance", "timeframe": "daily"},
                    {"value": 103, "label": "R1", "kind": "resistance", "timeframe": "daily"},
                    {"value": 100, "label": "P", "kind": "Pivot", "timeframe": "daily"},
                    {"value": 98, "label": "S1", "kind": "Support", "timeframe": "daily"},
                    {"value": 95, "label": "S2", "kind": "support", "timeframe": "daily"}]}},
                "lastFreeRecap": {"QQQ": {"date": "2026-03-01", "levels": [
                    {"level": 5, "touches": 1}, {"level": 4, "touches": 2}, {"level": 3, "touches": 1},
                    {"level": 2, "touches": 3}, {"level": 1, "touches": 1}]}}}""",
        )
        assertEquals(
            rows("resistance" to 105.0, "resistance" to 103.0, "pivot" to 100.0, "support" to 98.0, "support" to 95.0),
            ExportSample.rows(answer),
        )
        // Naming QQQ, which has no live lines, takes its recap levels in their given order.
        assertEquals(listOf(5.0, 4.0, 3.0, 2.0, 1.0), ExportSample.rows(answer, "QQQ")?.map { it.price })
        // A locked answer yields no rows even though it carries lines.
        assertNull(ExportSample.rows(answer.copy(access = "locked")))
    }

    @Test
    fun `export text line`() {
        // Volume appears only when plan is true, with 1_240_000 shown as 1.2M. Null touches and
        // volume leave just kind and price.
        assertEquals("Support 99.5, 3 touches, volume 1.2M", ExportText.level("Support", "99.5", 3, 1_240_000.0, plan = true))
        assertEquals("Support 99.5, 3 touches", ExportText.level("Support", "99.5", 3, 1_240_000.0, plan = false))
        assertEquals("Pivot 100", ExportText.level("Pivot", "100", null, null, plan = true))
    }
}
