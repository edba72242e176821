/*
 * Keeps hidden keys as one comma-joined string, read and rewritten by two stateless functions; the
 * caller saves what toggled returns and passes it back to contains.
 */
package com.evvino.core

/**
 * A comma-joined set of hidden keys: tickers hidden from a screen, plus two
 * sentinel keys. Pure functions only: the caller supplies the saved string
 * to [contains] and stores [toggled]'s output.
 */
object HiddenTickers {
    /** Sentinel key for Home. */
    const val HOME = "hiddenHome"
    /** Sentinel key for a whole screen. */
    const val ALL = "hiddenAll"

    /** Whether [key] (a ticker or a [HOME]/[ALL] sentinel) is hidden,
        given the saved comma-joined string. */
    fun contains(key: String, saved: String): Boolean = saved.split(',').contains(key)

    /** The set with [key] toggled — removed if present, added if not —
        joined again with commas. */
    fun toggled(key: String, saved: String): String {
        // Dropping empty pieces means toggling "A" on an empty saved string gives "A" rather than
        // ",A".
        val keys = saved.split(',').filter { it.isNotEmpty() }
        val next = if (key in keys) keys - key else keys + key
        return next.joinToString(",")
    }
}
