package com.evvino.core

sealed class AppError(message: String?) : Exception(message) {
    /** User must sign in again. */
    class SignedOut : AppError("You are signed out. Sign in again from Account.")
    class Server(message: String) : AppError(message)
    /** Cancelled — carries no message. */
    class Cancelled : AppError(null)
}
