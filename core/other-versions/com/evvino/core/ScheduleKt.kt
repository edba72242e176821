@file:JvmName("ScheduleKt")

package com.evvino.core

/**
 * [keys] reordered to the [market]'s symbol order (compared case-insensitively); keys not listed
 * by the market come after them, sorted alphabetically.
 */
fun orderedSymbols(keys: Collection<String>, market: Market?): List<String> {
    val wanted = (market?.symbols ?: emptyList()).map { it.uppercase() }
    return keys.sortedWith { a, b ->
        val ia = wanted.indexOf(a.uppercase()).takeIf { it >= 0 } ?: Int.MAX_VALUE
        val ib = wanted.indexOf(b.uppercase()).takeIf { it >= 0 } ?: Int.MAX_VALUE
        if (ia != ib) ia.compareTo(ib) else a.compareTo(b)
    }
}
