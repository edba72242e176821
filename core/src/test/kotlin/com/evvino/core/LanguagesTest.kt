/*
 * Tests ServerText, which translates server labels such as level roles and market fields into the
 * language held in ServerText.lang, and SessionDate, which formats session dates for a locale.
 * ServerText.lang is shared global state, so the test saves it and restores it in finally.
 */
package com.evvino.core

import java.util.Locale
import kotlin.test.Test
import kotlin.test.assertEquals

class LanguagesTest {
    private fun line(kind: String, label: String = "L") = LevelLine(100.0, label, kind, "daily")

    @Test
    fun `server text tables, roles, markets and session dates`() {
        val before = ServerText.lang
        try {
            ServerText.lang = ServerText.langOf(Locale.forLanguageTag("pt-BR"))
            // Role lookup ignores the case of the kind, as Resistance shows.
            assertEquals(listOf("Suporte", "Resistência", "Pivô"), listOf("support", "Resistance", "pivot").map { line(it).role })
            // A label with no entry comes back unchanged.
            assertEquals("Gap fill", line("level", "Gap fill").role)
            val market = Market("AT", "Active Traders", "Americas", "Pivot", "Nasdaq", "Regular session", "Desk", emptyList())
            // Of the market's fields, only instruments, Pivot, comes back translated here.
            assertEquals(market.copy(instruments = "Pivô"), ServerText.market(market))

            ServerText.lang = ServerText.langOf(Locale.forLanguageTag("zh-TW"))
            assertEquals("支撐", line("support").role)
            ServerText.lang = ServerText.langOf(Locale.forLanguageTag("es-MX"))
            assertEquals("Resistencia", line("resistance").role)
        } finally {
            ServerText.lang = before
        }
        assertEquals("November 3", SessionDate.format("2026-11-03", Locale.US))
        assertEquals("Nov 3", SessionDate.formatShort("2026-11-03", Locale.US))
        assertEquals("3. November", SessionDate.format("2026-11-03", Locale.GERMANY))
        assertEquals("3. Nov.", SessionDate.formatShort("2026-11-03", Locale.GERMANY))
        // An invalid month returns the input text unchanged rather than failing.
        assertEquals("2026-13-03", SessionDate.format("2026-13-03", Locale.US))
    }
}
