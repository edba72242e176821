/*
 * Checks tier labels built from two flags, a market scope, a product id and a card-trial flag, and
 * checks how product ids, plan ids and plan states read back.
 */
package com.evvino.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class PlanLabelsTest {
    @Test
    fun `labels from account, trial and product`() {
        // With no product id, a scope of only US gives the index annual label.
        assertEquals("paid_index_annual", TierLabel.of(true, MarketScope.Some(listOf("US")), null, false))
        // A product id's scope and period appear in the label, even with the All scope.
        assertEquals("paid_active_monthly", TierLabel.of(true, MarketScope.All, "lbt_active_monthly", false))
        assertEquals("trial_3day_card_active", TierLabel.of(true, null, "lbt_active_monthly_trial", false, cardTrialActive = true))
        // An unrecognised product with a null scope falls to both, annual.
        assertEquals("paid_both_annual", TierLabel.of(true, null, "other_product", false, cardTrialActive = true))
        assertEquals("trial_3day_reverse_both", TierLabel.of(false, MarketScope.All, null, true))
        // A known product id alone, with both flags false, still gives NON_PAYING.
        assertEquals(TierLabel.NON_PAYING, TierLabel.of(false, MarketScope.All, "lbt_index_annual", false))
    }

    @Test
    fun `products, scopes and plan ids`() {
        // The triple is scope, annual and trial, and the _trial suffix sets the third part.
        assertEquals(Triple(TierLabel.Scope.Index, true, true), TierLabel.fromProduct("lbt_index_annual_trial"))
        // A weekly period or a prefix other than lbt_ gives null.
        assertNull(TierLabel.fromProduct("lbt_index_weekly"))
        assertNull(TierLabel.fromProduct("app_index_annual"))
        // US alone reads as Index, AT alone as Active, and AT with US, or JP alone, as Both.
        assertEquals(TierLabel.Scope.Both, TierLabel.scopeOf(MarketScope.Some(listOf("AT", "US"))))
        assertEquals(TierLabel.Scope.Active, TierLabel.scopeOf(MarketScope.Some(listOf("AT"))))
        assertEquals(TierLabel.Scope.Both, TierLabel.scopeOf(MarketScope.Some(listOf("JP"))))

        assertEquals("lbt_index_annual", Plan(Tier.Index, annual = true).id)
        // Every plan id reads back as its own tier and period.
        val scopes = mapOf(Tier.AllAccess to TierLabel.Scope.Both, Tier.Index to TierLabel.Scope.Index, Tier.Active to TierLabel.Scope.Active)
        Plan.all.forEach { assertEquals(Triple(scopes.getValue(it.tier), it.annual, false), TierLabel.fromProduct(it.id)) }
        assertTrue(Plan.isPlan("lbt_pro_one_monthly"))
        assertTrue(Plan.isPlan("lbt_allaccess_monthly"))
        assertFalse(Plan.isPlan("lbt_allaccess_weekly"))

        // With no Pro a plan is live, with Pro that does not cover it the plan is greyed, and with
        // Pro that covers it the plan is not greyed.
        assertTrue(PlanState.isLive(hasAnyPro = false, covers = false))
        assertTrue(PlanState.isGreyed(hasAnyPro = true, covers = false))
        assertFalse(PlanState.isGreyed(hasAnyPro = true, covers = true))
    }
}
