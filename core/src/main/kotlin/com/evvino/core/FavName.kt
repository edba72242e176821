package com.evvino.core

/**
 * Favorite-trade naming rules.
 */
object FavName {
    /** Leading/trailing whitespace is ignored: " Traffic " and "Traffic"
     *  are one name. */
    fun clean(raw: String): String = raw.trim()

    /** Single line, capped at 40 characters. */
    fun limit(raw: String): String = raw.replace('\n', ' ').take(40)

    /** True when the name is not blank. */
    fun hasName(raw: String): Boolean = clean(raw).isNotEmpty()
}
