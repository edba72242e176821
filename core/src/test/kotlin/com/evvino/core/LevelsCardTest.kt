/*
 * Tests LevelsCard, the summary card built from a market's levels answer. It picks a symbol that
 * has lines, keeps three role lines around the centre together with that symbol's chart, and marks
 * waiting and closed states. It also checks chart lookups on LevelsResponse, where a locked answer
 * hides live charts but still serves last-free ones.
 */
package com.evvino.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class LevelsCardTest {
    private fun answer(json: String) = lbtJson.decodeFromString(LevelsResponse.serializer(), json)

    private val lines = """[
        {"value": 105, "label": "R2", "kind": "resistance", "timeframe": "daily"},
        {"value": 102, "label": "R1", "kind": "Resistance", "timeframe": "daily"},
        {"value": 100, "label": "P", "kind": "pivot", "timeframe": "daily"},
        {"value": 97, "label": "S1", "kind": "support", "timeframe": "daily"},
        {"value": 90, "label": "S2", "kind": "support", "timeframe": "daily"}]"""

    /**
     * The extra note field decodes without error. DIA has no lines, and IWM has no chart.
     */
    private val open = answer(
        """{"market": "US", "access": "free", "pro": false, "note": "extra field",
            "symbols": {"IWM": {"lines": $lines}, "QQQ": {"lines": $lines}, "DIA": {"lines": []}},
            "charts": {"QQQ": "https://c.example/QQQ.png", "DIA": "https://c.example/DIA.png"}}""",
    )

    @Test
    fun `card picks a symbol with lines and shows three roles`() {
        // With no scope the card lands on QQQ. Of its five lines, it keeps the nearest resistance,
        // the pivot and the nearest support.
        val card = LevelsCard.make("US", open)
        assertEquals("QQQ", card.symbol)
        assertEquals(listOf(102.0, 100.0, 97.0), card.lines.map { it.value })
        assertEquals("https://c.example/QQQ.png", card.chart)
        assertTrue(card.open)
    }

    @Test
    fun `picks scope, patience and no response`() {
        // Scope symbols are tried in order, so IWM wins.
        assertEquals("IWM", LevelsCard.make("US", open, mapOf("US" to listOf("IWM", "DIA"))).symbol)
        // A scope holding only DIA, which has no lines, leaves the card waiting and without a
        // chart, even though DIA has one in charts.
        val waiting = LevelsCard.make("US", open, mapOf("US" to listOf("DIA")))
        assertTrue(waiting.patience)
        assertNull(waiting.chart)
        // With no response, the card falls back to SPY with no lines and no chart.
        assertEquals(LevelsCard("SPY", false, emptyList(), null, null, false, false), LevelsCard.make("US", null))
    }

    @Test
    fun `roles without a pivot centre on the upper median`() {
        val lines = listOf(110.0 to "resistance", 104.0 to "resistance", 101.0 to "support", 95.0 to "support")
            .map { (v, k) -> LevelLine(v, "L", k, "daily") }
        // With no pivot, the centre is the upper median of four, 104, and the roles are 104 and
        // the support below it, 101.
        assertEquals(listOf(104.0, 101.0), LevelsCard.roles(lines).map { it.value })
        assertEquals(emptyList(), LevelsCard.roles(emptyList()))
    }

    @Test
    fun `chart lookups`() {
        val locked = answer(
            """{"market": "US", "access": "locked", "pro": false, "symbols": {"SPY": {"lines": []}},
                "charts": {"SPY": "live"}, "lastFreeCharts": {"SPY": "old", "QQQ": "old-qqq"}, "lastFreeOpenCharts": {"SPY": "open"}}""",
        )
        // Locked: no live chart. The last-free lookup prefers the open chart for SPY and falls
        // back to the plain one for QQQ.
        assertNull(locked.chartFor("SPY"))
        assertEquals("open", locked.lastFreeChartFor("SPY"))
        assertEquals("old-qqq", locked.lastFreeChartFor("QQQ"))
        // Pro access serves live charts, and a symbol without one gives null.
        assertEquals("live", locked.copy(access = "pro").chartFor("SPY"))
        assertNull(locked.copy(access = "pro").chartFor("QQQ"))
    }
}
