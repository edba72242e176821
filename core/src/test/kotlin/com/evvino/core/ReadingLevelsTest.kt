/*
 * Checks paths around a pivot, how the bull or bear lean is picked, and how prices, volumes and
 * the busiest lines are shown.
 */
package com.evvino.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ReadingLevelsTest {
    private fun line(value: Double, kind: String, volume: Double? = null) = LevelLine(value, "L$value", kind, "daily", volume = volume)

    @Test
    fun `paths around the pivot`() {
        // The pivot comes last and spelled "Pivot". The expected paths hold the two nearest levels
        // on each side, nearest first, so 13 is dropped.
        val lines = listOf(8.0, 9.0, 11.0, 12.0, 13.0).map { line(it, "level") } + line(10.0, "Pivot")
        assertEquals(Paths(10.0, listOf(11.0, 12.0), listOf(9.0, 8.0)), Paths.of(lines))
        // dropLast removes the pivot line, so there are no paths.
        assertNull(Paths.of(lines.dropLast(1)))
    }

    @Test
    fun `lean from lean, then close, then signal`() {
        val pivot = listOf(line(100.0, "pivot"))
        assertEquals(
            LeanSummary(true, "The lean is on the bull path, with the 100 close above the 100 pivot. A move below 100 flips the lean to the bear path."),
            LeanSummary.of(SymbolLevels("headwind", pivot, close = 100.0)),
        )
        assertEquals(
            LeanSummary(false, "The lean is on the bear path. A move above 100 flips the lean to the bull path."),
            LeanSummary.of(SymbolLevels("headwind", pivot)),
        )
        // An explicit Bear lean wins over a 120 close above the 100 pivot.
        assertEquals(false, LeanSummary.of(SymbolLevels("tailwind", pivot, close = 120.0, lean = "Bear"))?.bull)
        // "Tailwind" with a capital gives null, and so does a list with no pivot line.
        assertNull(LeanSummary.of(SymbolLevels("Tailwind", pivot)))
        assertNull(LeanSummary.of(SymbolLevels("tailwind", listOf(line(100.0, "support")), lean = "bull")))
    }

    @Test
    fun `prices round half up and volumes read short`() {
        // 1.005 rounds half up to 1.01, and trailing zeros go, so 4.90 shows as 4.9.
        assertEquals(listOf("499", "4.9", "1.01"), listOf(499.0, 4.90, 1.005).map(Prices::level))
        assertEquals(listOf("1.0M", "95.4K", "812"), listOf(999_960.0, 95_400.0, 812.0).map(ReportText::volume))
        val lines = listOf(line(1.0, "support", 10.0), line(2.0, "pivot"), line(3.0, "resistance", 30.0), line(4.0, "support", 20.0), line(5.0, "support", 5.0))
        // Only lines with a volume count, highest first. Volumes 30, 20 and 10 give values 3, 4
        // and 1, and the line with volume 5 falls outside the three.
        assertEquals(listOf(3.0, 4.0, 1.0), ReportText.busiest(lines).map { it.value })
    }
}
