/*
 * Checks the usage day count, the usage and terms request bodies, and which contact-form fields
 * block sending.
 */
package com.evvino.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class UsageAndFormTest {
    @Test
    fun `usage check-in and terms bodies`() {
        // With no last day the count starts at 1. The same day keeps the count, and the day before
        // adds one.
        assertEquals(1, UsageReport.nextDays(0, null, "2026-03-02"))
        assertEquals(4, UsageReport.nextDays(4, "2026-03-02", "2026-03-02"))
        assertEquals(5, UsageReport.nextDays(4, "2026-03-01", "2026-03-02"))
        assertEquals(
            """{"key":"k-1","platform":"android","days_active":3,"check_ins":7}""",
            UsageReport.body("k-1", "android", 3, 7).toString(),
        )
        // A null install source leaves installSource out of the body, and a given one is added as
        // a string.
        val terms = UsageReport.termsBody("i-1", "desktop", "purchase", "en", "1.0", "t3", "p2", null)
        assertEquals(
            """{"installToken":"i-1","platform":"desktop","button":"purchase","language":"en","appVersion":"1.0","termsVersion":"t3","privacyVersion":"p2"}""",
            terms.toString(),
        )
        assertEquals("google_play", UsageReport.termsBody("i-1", "android", "b", "en", "1", "t", "p", "google_play").getValue("installSource").toString().trim('"'))
    }

    @Test
    fun `contact form needs every field`() {
        // A whitespace-only field counts as missing, and the missing fields come back in Name,
        // Email order.
        assertEquals(listOf(LeeForm.Missing.Name, LeeForm.Missing.Email), LeeForm.missing(" ", "a desk", ""))
        assertFalse(LeeForm.canSend("Ann", " ", "ann@mail.example"))
        assertTrue(LeeForm.canSend("Ann", "a desk", "ann@mail.example"))
    }
}
