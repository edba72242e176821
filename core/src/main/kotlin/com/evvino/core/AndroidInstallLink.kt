/*
 * Checks an email address and builds the install-link request JSON; body simply serializes the
 * object that jsonBody builds.
 */
package com.evvino.core

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Email validation and the JSON request body for sending the install link
 * by email.
 */
object AndroidInstallLink {
    const val WALKTHROUGH = "walkthrough"
    const val SETTINGS = "settings"
    const val PLATFORM = "android"

    const val INVALID_LINE = "Please enter a valid email address."
    const val FAILED_LINE = "Message not sent. Please try again in a minute."

    private val EMAIL = Regex("""^[^@\s]+@[^@\s]+\.[^@\s.]{2,}$""")

    fun validEmail(s: String): Boolean = EMAIL.matches(s.trim())

    /**
     * Language is lowercased and then cut to two characters, so EN-us is sent as en.
     */
    fun jsonBody(email: String, source: String, language: String): JsonObject = JsonObject(
        mapOf(
            "email" to JsonPrimitive(email.trim()),
            "source" to JsonPrimitive(source),
            "platform" to JsonPrimitive(PLATFORM),
            "language" to JsonPrimitive(language.lowercase().take(2)),
        )
    )

    fun body(email: String, source: String, language: String): String =
        jsonBody(email, source, language).toString()
}
