/*
 * Lists which of the three form fields are blank, in a fixed order; sending is allowed only when
 * none are.
 */
package com.evvino.core

object LeeForm {
    enum class Missing { Name, Looking, Email }

    fun missing(name: String, looking: String, email: String): List<Missing> = buildList {
        // Whitespace-only input also counts as missing.
        if (name.isBlank()) add(Missing.Name)
        if (looking.isBlank()) add(Missing.Looking)
        if (email.isBlank()) add(Missing.Email)
    }

    fun canSend(name: String, looking: String, email: String): Boolean = missing(name, looking, email).isEmpty()
}
