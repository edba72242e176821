/*
 * Checks per-market star picks, the order of starred favorites, name cleanup and the comma-joined
 * string of hidden tickers.
 */
package com.evvino.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class WatchlistTest {
    private val all = listOf("A", "B", "C")

    @Test
    fun `picks per market`() {
        // A market with no entry in the map counts as all picked.
        assertEquals(Picks.Star.All, Picks.star("US", all, emptyMap()))
        // Unpicking B in an all-picked market stores the rest explicitly, A and C.
        val one = Picks.toggle("B", "US", all, emptyMap())
        assertEquals(mapOf("US" to listOf("A", "C")), one)
        assertEquals(Picks.Star.Some, Picks.star("US", all, one))
        // Toggling a symbol outside the market's list changes nothing. Toggling B back restores
        // the order of all rather than appending B.
        assertEquals(one, Picks.toggle("Z", "US", all, one))
        assertEquals(mapOf("US" to listOf("A", "B", "C")), Picks.toggle("B", "US", all, one))
        // The star tap clears an all-picked market and fills a partly picked one.
        assertEquals(mapOf("US" to emptyList()), Picks.tapStar("US", all, emptyMap()))
        assertEquals(mapOf("US" to all), Picks.tapStar("US", all, one))
        assertEquals(Picks.Star.Off, Picks.star("US", emptyList(), emptyMap()))
        // US, absent from both the second list and the map, gets an empty list. AT gets no entry,
        // and DE keeps its picks.
        assertEquals(mapOf("DE" to listOf("X"), "US" to emptyList()), Picks.migrate(listOf("US", "AT", "DE"), listOf("AT"), mapOf("DE" to listOf("X"))))
        assertEquals(listOf("a"), Picks.keep(listOf("a", "b"), "US", mapOf("US" to listOf("A"))))
        assertEquals(listOf("a", "b"), Picks.keep(listOf("a", "b"), "AT", mapOf("US" to listOf("A"))))
        // US counts its two picks in one rather than its three, and AT counts its two, so 2 + 2 =
        // 4.
        assertEquals(4, Picks.total(mapOf("US" to all, "AT" to listOf("X", "Y")), one))
    }

    @Test
    fun `favorites keep their order as stars change`() {
        val empty = FavoritesState(
            mapOf("US" to listOf("SPY", "QQQ"), "AT" to listOf("NVDA", "SPY")),
            picks = mapOf("US" to emptyList(), "AT" to emptyList()),
        )
        val s = empty.toggle("QQQ", "US").toggle("NVDA", "AT").toggle("SPY", "US")
        assertEquals(listOf("QQQ", "NVDA", "SPY"), s.order)
        assertTrue(s.isStarred("NVDA"))
        assertEquals(listOf("QQQ", "SPY"), s.toggle("NVDA", "AT").order)
        // A move to 3 is past the end and returns s unchanged, while moveTo clamps 99 to the last
        // place.
        assertEquals(listOf("NVDA", "SPY", "QQQ"), s.move("QQQ", 2).order)
        assertEquals(s, s.move("QQQ", 3))
        assertEquals(s, s.move("TSLA", 1))
        assertEquals(listOf("SPY", "QQQ", "NVDA"), s.moveTo("SPY", 0).order)
        assertEquals(listOf("NVDA", "SPY", "QQQ"), s.moveTo("QQQ", 99).order)
        assertEquals("US", s.marketOf("SPY"))
        assertNull(s.marketOf("TSLA"))
        // Duplicates and unknown ids are dropped, and C, absent from the saved order, is appended.
        assertEquals(listOf("B", "A", "C"), FavoritesState.reconcile(listOf("B", "A", "B", "Z"), listOf("A", "B", "C")))
    }

    @Test
    fun `names and hidden tickers`() {
        assertEquals("Traffic", FavName.clean(" Traffic "))
        // The newline becomes a space, and the result is cut to 40 characters.
        assertEquals("a b" + "x".repeat(37), FavName.limit("a\nb" + "x".repeat(50)))
        assertFalse(FavName.hasName("   "))
        assertEquals("A", HiddenTickers.toggled("A", ""))
        assertEquals("A,hiddenHome", HiddenTickers.toggled(HiddenTickers.HOME, "A"))
        assertEquals("hiddenHome", HiddenTickers.toggled("A", "A,hiddenHome"))
        assertTrue(HiddenTickers.contains(HiddenTickers.HOME, "A,hiddenHome"))
        // Matching is by whole comma-separated entries, so A is not found in AB.
        assertFalse(HiddenTickers.contains("A", "AB"))
    }
}
