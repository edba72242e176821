/*
 * Validates an email, builds the install-link JSON body, and classifies the running OS for it.
 */
package com.evvino.core

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object DesktopInstallLink {
    /**
     * Needs one @, no whitespace, and a dotless final label of two or more characters.
     */
    private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s.]{2,}$")

    fun validEmail(s: String): Boolean = EMAIL.matches(s.trim())

    /**
     * The language is lowercased and cut to two characters, so "EN-us" becomes "en".
     */
    fun body(email: String, source: String, platform: String, language: String): String =
        JsonObject(
            mapOf(
                "email" to JsonPrimitive(email.trim()),
                "source" to JsonPrimitive(source),
                "platform" to JsonPrimitive(platform),
                "language" to JsonPrimitive(language.lowercase().take(2)),
            )
        ).toString()

    /** Maps an os.name value to macos, windows or linux. */
    fun desktopPlatform(osName: String = System.getProperty("os.name", "")): String {
        // Any other name, including the empty default, maps to linux.
        val lower = osName.lowercase()
        return when {
            lower.startsWith("mac") -> "macos"
            lower.startsWith("win") -> "windows"
            else -> "linux"
        }
    }
}
