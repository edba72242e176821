/*
 * Models the install-link email step as an immutable value: edit, start and finish each return a
 * new state, and the derived flags drive the Send, Continue and Skip controls. A send goes from
 * start to Sending, then finish moves it to Sent or Failed. An address that fails the check goes
 * straight to Invalid.
 */
package com.evvino.core

/** State of the install-link step: one email address and how the send went. */
data class InstallLinkState(
    val email: String = "",
    val phase: InstallLinkPhase = InstallLinkPhase.Idle,
) {
    /** Whether the address passes the email check. */
    val valid: Boolean get() = AndroidInstallLink.validEmail(email)

    val sent: Boolean get() = phase == InstallLinkPhase.Sent

    val failed: Boolean get() = phase == InstallLinkPhase.Failed

    val invalid: Boolean get() = phase == InstallLinkPhase.Invalid

    /** The Send button's enabled state: anything but a call in flight. */
    val canSend: Boolean get() = phase != InstallLinkPhase.Sending

    /** Continue is enabled once the address is valid. */
    val canContinue: Boolean get() = valid

    /** The Skip control is always offered. */
    val canSkip: Boolean get() = true

    /** String key for the Send button's label. */
    val sendButton: String get() = if (sent) "install_link_send_again" else "install_link_send"

    /**
     * Identical text returns this, so the phase is kept. Any other edit resets the phase to Idle,
     * even mid-send, so a later finish is ignored.
     */
    fun edit(text: String) = if (text == email) this else copy(email = text, phase = InstallLinkPhase.Idle)

    /** Start a send: unchanged while one is in flight, Invalid when the address fails the check. */
    fun start(): InstallLinkState = when {
        // This is checked before validity, so a second tap while Sending leaves the state as it
        // is.
        !canSend -> this
        // Invalid, Sent and Failed can all start again, since canSend blocks only Sending.
        !valid -> copy(phase = InstallLinkPhase.Invalid)
        else -> copy(phase = InstallLinkPhase.Sending)
    }

    /**
     * Outside Sending the result is dropped, so an outcome cannot overwrite a reset phase.
     */
    fun finish(ok: Boolean) = if (phase != InstallLinkPhase.Sending) this
    else copy(phase = if (ok) InstallLinkPhase.Sent else InstallLinkPhase.Failed)
}
