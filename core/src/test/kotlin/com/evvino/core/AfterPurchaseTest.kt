/*
 * Checks two post-purchase helpers. TermsAtPurchase.log reports through a sender lambda and
 * returns true or false. PostPurchaseGate and PostPurchaseEmail decide whether the email sheet
 * appears and which address and button text it starts with.
 */
package com.evvino.core

import java.util.concurrent.CancellationException
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class AfterPurchaseTest {
    @Test
    fun `terms log reports the button and never throws but for cancellation`() = runBlocking<Unit> {
        val sent = mutableListOf<String>()
        assertTrue(TermsAtPurchase.log { sent += it })
        assertEquals(listOf("purchase"), sent)
        assertFalse(TermsAtPurchase.log { throw IllegalStateException("offline") })
        // Even an Error such as StackOverflowError reads as false; only CancellationException is
        // rethrown.
        assertFalse(TermsAtPurchase.log { throw StackOverflowError() })
        assertFailsWith<CancellationException> { TermsAtPurchase.log { throw CancellationException() } }
    }

    @Test
    fun `email sheet shows once and prefills a valid address`() {
        var shown = false
        // The first lambda says whether the sheet was already shown and the second marks it shown,
        // so once an offer succeeds every later offer, including one after close(), returns false.
        val gate = PostPurchaseGate({ shown }, { shown = true })
        assertFalse(gate.offer(fresh = true, paid = false))
        assertTrue(gate.offer())
        assertTrue(gate.visible)
        assertFalse(gate.offer())
        gate.close()
        assertFalse(gate.offer())
        assertFalse(PostPurchaseGate({ false }, {}).offer(fresh = false))

        assertEquals("pay@mail.example", PostPurchaseEmail.prefill(null, " pay@mail.example "))
        assertEquals("me@mail.example", PostPurchaseEmail.prefill("me@mail.example", "pay@mail.example"))
        // "me@mail" is not taken as a valid address, so the payment address is used instead.
        assertEquals("pay@mail.example", PostPurchaseEmail.prefill("me@mail", "pay@mail.example"))
        assertEquals("", PostPurchaseEmail.prefill(" ", null))
        assertEquals(PostPurchaseEmail.BTN_RESEND, PostPurchaseEmail.sendButton(true))
        assertEquals(PostPurchaseEmail.BTN_SEND, PostPurchaseEmail.sendButton(false))
    }
}
