/*
 * Derives per-market watchlist selections from a full symbol list and a saved-picks map, always
 * returning a new map instead of changing the one passed in. Every read goes through picked, so a
 * market with no saved entry means the whole list everywhere.
 */
package com.evvino.core

/**
 * Watchlist picks. Each market keeps its own saved symbols; a market with no saved entry counts
 * as having everything picked.
 */
object Picks {
    /**
     * The result keeps the order of all, and saved symbols that are not in all are dropped.
     */
    fun picked(market: String, all: List<String>, saved: Map<String, List<String>>): List<String> =
        saved[market]?.let { set -> all.filter { it in set } } ?: all

    /** How fully picked, for the star: all of it, a few, or none. */
    enum class Star { Off, Some, All }

    fun star(market: String, all: List<String>, saved: Map<String, List<String>>): Star {
        val n = picked(market, all, saved).size
        // Zero is tested first, so an empty all list reads as Off, never All.
        return if (n == 0) Star.Off else if (n == all.size) Star.All else Star.Some
    }

    /** Adds or removes one symbol on one market. */
    fun toggle(symbol: String, market: String, all: List<String>, saved: Map<String, List<String>>): Map<String, List<String>> {
        val now = picked(market, all, saved).toMutableList()
        // Removes the symbol if it is picked, otherwise adds it only when all contains it. For
        // example, with [A] picked out of [A,B], toggling B gives [A,B] and toggling C changes
        // nothing.
        if (!now.remove(symbol) && symbol in all) now += symbol
        // Always writes an entry, so toggling a symbol on an unsaved market leaves every other
        // symbol still picked.
        return saved + (market to all.filter { it in now })
    }

    /**
     * The star both selects and deselects: tapped when full it empties, and anything else —
     * empty, a few — fills to them all. Per market.
     */
    fun tapStar(market: String, all: List<String>, saved: Map<String, List<String>>): Map<String, List<String>> =
        saved + (market to if (star(market, all, saved) == Star.All) emptyList() else all)

    /**
     * Markets with no saved set that are not favorites get an empty set; favorites stay unsaved and
     * so keep everything picked. Markets that already have a set are never written over.
     */
    fun migrate(markets: List<String>, favorites: List<String>, saved: Map<String, List<String>>): Map<String, List<String>> {
        val empty = markets.filter { it !in saved && it !in favorites }
        return saved + empty.associateWith { emptyList() }
    }

    /** A candidate list narrowed to the picks, compared upper-cased. */
    fun keep(keys: List<String>, market: String, saved: Map<String, List<String>>): List<String> {
        val set = saved[market] ?: return keys
        // Only the key is upper-cased here; saved entries are matched as they are stored.
        return keys.filter { it.uppercase() in set }
    }

    /** Picks summed across the markets' full lists. */
    fun total(symbols: Map<String, List<String>>, saved: Map<String, List<String>>): Int =
        symbols.entries.sumOf { picked(it.key, it.value, saved).size }
}
