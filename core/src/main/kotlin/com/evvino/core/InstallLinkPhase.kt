package com.evvino.core

/** Where the send stands. */
enum class InstallLinkPhase {
    /** Nothing sent yet, nothing in flight. */
    Idle,

    /** The call is in flight. */
    Sending,

    /** The send succeeded. */
    Sent,

    /** The call failed. */
    Failed,

    /** The address failed the email check, so nothing was sent. */
    Invalid,
}
