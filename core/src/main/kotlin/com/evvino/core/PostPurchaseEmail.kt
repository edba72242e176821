/*
 * Holds the string keys and small pure decisions that the post-purchase email sheet uses.
 * PostPurchaseGate feeds its persisted shown flag into shouldShow. prefill tries the account email
 * before the checkout email. For example, a null account email and a valid checkout email yield
 * the trimmed checkout email.
 */
package com.evvino.core

/**
 * Pure logic for the post-purchase email sheet:
 *   * the analytics names / sources / keys,
 *   * the show gate ([shouldShow]),
 *   * the email [prefill] from the account / checkout email,
 *   * the [sendButton] Send / Resend toggle.
 */
object PostPurchaseEmail {
    /** Screen key for analytics events. */
    const val SCREEN = "post_purchase_email"

    // Button keys.
    const val BTN_SEND = "post_purchase_send"
    /**
     * Returned by sendButton only after a send has happened; before that it returns BTN_SEND.
     */
    const val BTN_RESEND = "post_purchase_resend"
    const val BTN_MAYBE_LATER = "post_purchase_maybe_later"
    /**
     * Focus and edit are separate keys, so tapping into the field and changing its text are
     * tracked as different actions.
     */
    const val BTN_EMAIL_FOCUS = "post_purchase_email_focus"
    const val BTN_EMAIL_EDIT = "post_purchase_email_edit"

    // Analytics event names.
    const val EV_SENT = "post_purchase_email_sent"
    /**
     * Sent and failed name the two outcomes of a send attempt; shown marks the sheet appearing.
     */
    const val EV_FAILED = "post_purchase_email_failed"
    const val EV_SHOWN = "post_purchase_email_shown"

    /** The `source` property on analytics events. */
    const val SOURCE_PURCHASE = "purchase"
    /** The `source` of events that follow a sent email, apart from [SOURCE_PURCHASE]. */
    const val SOURCE_SENT = "sent"

    /** Prefs key for the once-ever shown flag. */
    const val SHOWN_KEY = "postPurchaseEmailShown"

    /**
     * Show only for a [fresh] purchase by a [paid] user when the sheet hasn't been
     * shown before.
     */
    fun shouldShow(fresh: Boolean, paid: Boolean, alreadyShown: Boolean): Boolean =
        fresh && paid && !alreadyShown

    /**
     * The first non-blank, valid email of the account email and the checkout email,
     * trimmed; empty if neither qualifies.
     */
    fun prefill(accountEmail: String?, checkoutEmail: String?): String =
        listOf(accountEmail, checkoutEmail)
            .firstOrNull { !it.isNullOrBlank() && AndroidInstallLink.validEmail(it) }
            ?.trim()
            ?: ""

    /** The main button turns into Resend once an email has been sent. */
    fun sendButton(sent: Boolean): String = if (sent) BTN_RESEND else BTN_SEND
}
