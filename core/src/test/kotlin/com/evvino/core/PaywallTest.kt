/*
 * Tests the RevenueFlow paywall rules: the plan row that a symbol or a set of followed symbols
 * points to, and why an offer is blocked. It also covers the effective billing column, price
 * tables built from sample prices or from desktop prices in cents, and the analytics ids sent for
 * a choice. PriceTable maps row and column pairs to PriceCell, and offer25 marks the rows that get
 * the first-year offer.
 */
package com.evvino.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class PaywallTest {
    @Test
    fun `rows for symbols and preselection`() {
        // Symbol lookup ignores case. The market lambda moves SPY to Active for AT and to no row
        // for EU, and an unknown symbol has no row.
        assertEquals(PlanRow.Indices, RevenueFlow.rowForSymbol("spy"))
        assertEquals(PlanRow.Active, RevenueFlow.rowForSymbol("SPY") { "AT" })
        assertNull(RevenueFlow.rowForSymbol("SPY") { "EU" })
        assertNull(RevenueFlow.rowForSymbol("XYZ"))
        // A known tapped symbol decides on its own. With an unknown tapped symbol, market US gives
        // Indices, while followed SPY gives Both.
        assertEquals(PlanRow.Active, RevenueFlow.preselect(tappedSymbol = "NVDA", followed = listOf("SPY")))
        assertEquals(PlanRow.Indices, RevenueFlow.preselect(tappedSymbol = "XYZ", tappedMarket = "US"))
        assertEquals(PlanRow.Both, RevenueFlow.preselect(tappedSymbol = "XYZ", followed = listOf("SPY")))
        // ES groups with SPY as indices, and any mix of rows, or an unknown symbol among them,
        // gives Both.
        assertEquals(PlanRow.Indices, RevenueFlow.preselect(followed = listOf("SPY", "ES")))
        assertEquals(PlanRow.Active, RevenueFlow.preselect(followed = listOf("NVDA", "TSLA")))
        assertEquals(PlanRow.Both, RevenueFlow.preselect(followed = listOf("SPY", "NVDA")))
        assertEquals(PlanRow.Both, RevenueFlow.preselect(followed = listOf("SPY", "XYZ")))
        // With a null first argument, all index symbols are listed, followed by the followed
        // actives upper-cased.
        assertEquals(
            listOf("INDICES" to RevenueFlow.INDEX_SYMBOLS, "ACTIVE TRADERS" to listOf("NVDA")),
            RevenueFlow.groupedSymbols(null, listOf("nvda")),
        )
    }

    @Test
    fun `offer rules`() {
        // The defaults describe an offer that can show, and each case flips flags to show which
        // reason wins.
        fun reason(shown: Boolean = true, seen: Boolean = false, started: Boolean = false, pro: Boolean = false, store: Boolean = true, failure: String? = null) =
            RevenueFlow.offerBlockReason(shown, seen, started, pro, store, failure)
        // already_seen outranks a missing store price.
        assertEquals("already_seen", reason(seen = true, store = false))
        // A failure such as billing_unavailable outranks not_first_time.
        assertEquals("billing_unavailable", reason(shown = false, failure = "billing_unavailable"))
        assertEquals("not_first_time", reason(shown = false))
        // trial_started outranks has_plan, and has_plan outranks no_store_price.
        assertEquals("trial_started", reason(started = true, pro = true))
        assertEquals("has_plan", reason(pro = true, store = false))
        assertEquals("no_store_price", reason(store = false))
        assertNull(reason())
        assertTrue(RevenueFlow.firstOfferAvailable(offerSeen = false, storeHas25 = true))
        assertFalse(RevenueFlow.firstOfferAvailable(offerSeen = true, storeHas25 = true))
        val first = RevenueFlow.samplePrices(firstTime = true)
        // uses25 needs the first-time flag and a table built for a first-time user.
        assertTrue(RevenueFlow.uses25(true, PlanRow.Active, first))
        assertFalse(RevenueFlow.uses25(false, PlanRow.Active, first))
        assertFalse(RevenueFlow.uses25(true, PlanRow.Active, RevenueFlow.samplePrices(firstTime = false)))
        assertTrue(RevenueFlow.trialColumnVisible(null))
        // The trial column hides once a trial date is set.
        assertFalse(RevenueFlow.trialColumnVisible("2026-03-05"))
    }

    @Test
    fun `effective column`() {
        // Both has Trial and Monthly cells and Indices only Monthly, while Active and every Annual
        // cell are absent.
        val cell = PriceCell("$1")
        val table = PriceTable(
            mapOf(
                (PlanRow.Both to BillingCol.Trial) to cell, (PlanRow.Both to BillingCol.Monthly) to cell,
                (PlanRow.Indices to BillingCol.Monthly) to cell,
            ),
        )
        // For Both, Trial stays while the trial is unused and becomes Annual once used. Annual
        // turns into Trial while the trial is unused and into Monthly once used.
        assertEquals(BillingCol.Trial, RevenueFlow.effectiveColumn(BillingCol.Trial, PlanRow.Both, table, trialUsed = false))
        assertEquals(BillingCol.Annual, RevenueFlow.effectiveColumn(BillingCol.Trial, PlanRow.Both, table, trialUsed = true))
        assertEquals(BillingCol.Trial, RevenueFlow.effectiveColumn(BillingCol.Annual, PlanRow.Both, table, trialUsed = false))
        assertEquals(BillingCol.Monthly, RevenueFlow.effectiveColumn(BillingCol.Annual, PlanRow.Both, table, trialUsed = true))
        // Indices with Trial requested gets Annual, and Active keeps the requested Annual.
        assertEquals(BillingCol.Annual, RevenueFlow.effectiveColumn(BillingCol.Trial, PlanRow.Indices, table, trialUsed = false))
        assertEquals(BillingCol.Annual, RevenueFlow.effectiveColumn(BillingCol.Annual, PlanRow.Active, table, trialUsed = false))
    }

    @Test
    fun `price tables`() {
        val first = RevenueFlow.samplePrices(firstTime = true)
        // Per-month figures are the annual price over 12, cut to cents: 217.49 / 12 = 18.124 gives
        // $18.12.
        assertEquals(PriceCell("$217.49", "$18.12/mo"), first.cell(PlanRow.Both, BillingCol.Annual))
        assertEquals(PriceCell("$99.99", "$8.33/mo"), RevenueFlow.samplePrices(firstTime = false).cell(PlanRow.Indices, BillingCol.Annual))
        assertEquals(PriceCell("$12.99"), first.cell(PlanRow.Indices, BillingCol.Monthly))

        // Desktop prices are in cents by currency, so 28999 is $289.99; unknown keys are ignored.
        val prices = lbtJson.decodeFromString(
            DesktopPrices.serializer(),
            """{"annualNow": {"usd": 28999}, "annualTrial": {"usd": 28999}, "monthly": {"usd": 2999}, "firstYearOff": {"usd": 7250},
                "plans": {"index": {"annualNow": {"usd": 12499}, "monthly": {"usd": 1299}}, "active": {"monthly": {"eur": 2499}}}, "extra": 1}""",
        )
        val desk = RevenueFlow.desktopTable(prices, firstTime = true)
        // For first time, 28999 minus firstYearOff 7250 is 21749, the $217.49 annual.
        assertEquals(PriceCell("$217.49", "$18.12/mo"), desk.cell(PlanRow.Both, BillingCol.Annual))
        // Trial uses annualTrial at full price, and 289.99 / 12 = 24.166 shows as $24.16, cut
        // rather than rounded.
        assertEquals(PriceCell("$289.99", "$24.16/mo"), desk.cell(PlanRow.Both, BillingCol.Trial))
        // The index plan reads its own annualNow of 12499 and gets no offer, so offer25 holds only
        // Both.
        assertEquals(PriceCell("$124.99", "$10.41/mo"), desk.cell(PlanRow.Indices, BillingCol.Annual))
        assertEquals(setOf(PlanRow.Both), desk.offer25)
        // active has only an eur price and does not appear in the dollar rows; twoPlans false
        // keeps just Both.
        assertEquals(listOf(PlanRow.Both, PlanRow.Indices), desk.rows())
        assertEquals(listOf(PlanRow.Both), desk.rows(twoPlans = false))
        val later = RevenueFlow.desktopTable(prices, firstTime = false)
        assertEquals(PriceCell("$289.99", "$24.16/mo"), later.cell(PlanRow.Both, BillingCol.Annual))
        assertEquals(emptySet(), later.offer25)
        // No prices give an empty table, and with cur eur the active monthly price makes it
        // non-empty.
        assertFalse(RevenueFlow.desktopTable(null, firstTime = true).hasAny())
        assertTrue(RevenueFlow.desktopTable(prices, firstTime = true, cur = "eur").hasAny())
    }

    @Test
    fun `analytics ids`() {
        // Props give the screen, the row and billing lower-cased, a combined option id, and the
        // offer tag because is25 is set.
        assertEquals(
            listOf("screen" to "paywall", "plan_row" to "indices", "billing" to "annual", "option" to "option_indices_annual", "offer" to "first_year_25"),
            RevenueFlow.optionProps("paywall", PlanRow.Indices, BillingCol.Annual, is25 = true),
        )
        // Annual without the flag gives standard_20, Trial with it gives trial_3_day, and Monthly
        // gives monthly even with the flag.
        assertEquals("standard_20", RevenueFlow.offerId(BillingCol.Annual, false))
        assertEquals("trial_3_day", RevenueFlow.offerId(BillingCol.Trial, true))
        assertEquals("monthly", RevenueFlow.offerId(BillingCol.Monthly, true))
    }
}
