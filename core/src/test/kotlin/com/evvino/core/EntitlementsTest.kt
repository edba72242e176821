/*
 * Tests how licence state is read and combined. covers checks a market against pro status and
 * MarketScope, and stillValid bounds how long a checked account lasts. Licence.merge folds an
 * install's licence, decoded once from JSON and turned into an Account by toAccount, into a
 * signed-in account. fingerprint and betterEdition support that merge. The same decoded answer
 * feeds AttachOffer.of, which pairs its attachable orders and email with the account email.
 */
package com.evvino.core

import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class EntitlementsTest {
    private val t0 = Instant.parse("2026-03-01T00:00:00Z")
    private val day = 86_400L

    /**
     * The seventh argument, 7, is the window in days that the stillValid checks below measure from
     * checkedAt t0.
     */
    private fun account(pro: Boolean, markets: MarketScope, guides: List<String> = emptyList(), editions: Map<String, String> = emptyMap()) =
        Account("acc-1", "me@mail.example", pro, markets, t0, 7, guides, editions)

    /**
     * Unknown keys and a null inside markets decode without error, and toAccount keeps only AT
     * from that list.
     */
    private val answer = lbtJson.decodeFromString(
        InstallLicenseAnswer.serializer(),
        """{"pro": true, "markets": ["AT", null], "checkedAt": "2026-03-01T00:00:00Z", "offlineDays": 3,
            "guides": ["ai_guide"], "guideEditions": {"ai_guide": "lifetime"}, "tier": "active",
            "attachable": ["order-1"], "attachableEmail": " paid@mail.example ", "unknown": true}""",
    )
    private val install = answer.toAccount()

    @Test
    fun `covers and the offline window`() {
        val us = account(true, MarketScope.Some(listOf("US")))
        assertTrue(us.covers("US"))
        assertFalse(us.covers("AT"))
        assertTrue(account(true, MarketScope.All).covers("AT"))
        assertFalse(account(false, MarketScope.All).covers("US"))
        // The window is half-open: valid one second before t0 plus 7 days, invalid at exactly 7
        // days.
        assertTrue(us.stillValid(t0.plusSeconds(7 * day - 1)))
        assertFalse(us.stillValid(t0.plusSeconds(7 * day)))
    }

    @Test
    fun `install licence merges onto the account`() {
        assertEquals(MarketScope.Some(listOf("AT")), install.markets)
        val acc = account(true, MarketScope.Some(listOf("US")), listOf("tts_guide"), mapOf("tts_guide" to "2026-06", "ai_guide" to "2026-01"))
        // One day after the check, inside the install's 3-day window, markets and guides are
        // unioned. Each guide keeps the better edition, so ai_guide takes lifetime and tts_guide
        // keeps the account's own.
        val merged = Licence.merge(acc, install, t0.plusSeconds(day))!!
        assertEquals(
            acc.copy(markets = MarketScope.Some(listOf("AT", "US")), guides = listOf("ai_guide", "tts_guide"),
                guideEditions = mapOf("tts_guide" to "2026-06", "ai_guide" to "lifetime")),
            merged,
        )
        // An expired purchase leaves the account as it was.
        assertSame(acc, Licence.merge(acc, install, t0.plusSeconds(3 * day)))
        // With no account, the install's account comes back as is.
        assertEquals(install, Licence.merge(null, install, t0))
        // A non-pro account's markets are replaced by the install's, not unioned.
        assertEquals(MarketScope.Some(listOf("AT")), Licence.merge(account(false, MarketScope.Some(listOf("US"))), install, t0)!!.markets)
        // All absorbs any Some list.
        assertEquals(MarketScope.All, Licence.merge(account(true, MarketScope.All), install, t0)!!.markets)
        // A non-pro install adds no markets.
        assertEquals(MarketScope.Some(listOf("US")), Licence.merge(acc, install.copy(pro = false), t0)!!.markets)

        // fingerprint changes with merged content but ignores checkedAt, so a refresh alone keeps
        // it; a null account gives "none".
        assertNotEquals(Licence.fingerprint(acc), Licence.fingerprint(merged))
        assertEquals(Licence.fingerprint(acc), Licence.fingerprint(acc.copy(checkedAt = t0.plusSeconds(day))))
        assertEquals("none", Licence.fingerprint(null))
    }

    @Test
    fun `better edition`() {
        // Numeric strings compare as numbers, so 10 beats 2, and lifetime beats a dated edition. A
        // null side loses, and the unrelated pair a and b keeps the first.
        assertEquals("10", Licence.betterEdition("2", "10"))
        assertEquals("lifetime", Licence.betterEdition("2027-01", "lifetime"))
        assertEquals("x", Licence.betterEdition(null, "x"))
        assertEquals("a", Licence.betterEdition("a", "b"))
        assertNull(Licence.betterEdition(null, null))
    }

    @Test
    fun `attach offer`() {
        // Both emails are trimmed.
        assertEquals(AttachOffer("paid@mail.example", "me@mail.example", listOf("order-1")), AttachOffer.of(answer, " me@mail.example "))
        // An account email that matches the attachable email apart from case gives no offer.
        assertNull(AttachOffer.of(answer, "PAID@mail.example"))
        assertNull(AttachOffer.of(answer, "  "))
        // No offer without orders, without an attachable email, or without an answer.
        assertNull(AttachOffer.of(answer.copy(attachable = emptyList()), "me@mail.example"))
        assertNull(AttachOffer.of(answer.copy(attachableEmail = " "), "me@mail.example"))
        assertNull(AttachOffer.of(null, "me@mail.example"))
    }
}
