/*
 * Reports a paywall purchase-button press through a caller-supplied suspend sender. Any thrown
 * failure becomes false, but coroutine cancellation is rethrown.
 */
package com.evvino.core

import java.util.concurrent.CancellationException

/**
 * Logs which paywall button the customer pressed, and nothing else: no price, no product id.
 * The actual transport is injected by the caller.
 */
object TermsAtPurchase {
    /** The wire key for the paywall's purchase button. */
    const val BUTTON: String = "purchase"

    /** Logs the press via the injected transport. True only when the send did not throw. */
    suspend fun log(send: suspend (String) -> Unit): Boolean =
        try {
            send(BUTTON)
            true
        } catch (e: CancellationException) {
            throw e  // cooperative cancellation propagates instead of reading as "log failed"
        } catch (t: Throwable) {
            // Any other throwable, Errors included, is swallowed, so a logging failure surfaces
            // only as a false result.
            false
        }
}
