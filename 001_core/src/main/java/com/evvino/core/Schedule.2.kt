package com.evvino.core

/** Fixed display order: walk `market.symbols` (case-insensitively), unknown keys sorted
 *  by name to the end. */
fun orderedSymbols(keys: Collection<String>, market: Market?): List<String> {
    // A null market leaves nothing wanted, so keys sort purely by name.
    val wanted = (market?.symbols ?: emptyList()).map { it.uppercase() }
    // indexOf uses the first match, so repeated market symbols rank earliest.
    return keys.sortedWith(compareBy({ wanted.indexOf(it.uppercase()).let { i -> if (i < 0) Int.MAX_VALUE else i } }, { it }))
}
