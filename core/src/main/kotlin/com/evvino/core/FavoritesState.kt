/*
 * Holds the user's starred symbols and their row order as an immutable value, where every edit
 * returns a modified copy. The starred list is never stored: it is recomputed from picks and the
 * symbol pool on each access. The saved order is filtered against it on read and after each
 * toggle.
 */
package com.evvino.core

/**
 * The persisted favorites state:
 *
 *   - symbols     the symbol pool, grouped by market.
 *   - picks       the per-market pick map; changed by [toggle] via [Picks.toggle].
 *   - savedOrder  the user's row order; newly starred symbols are appended at the end.
 *   - title       the list title.
 *   - showPencil  whether the pencil is shown.
 */
data class FavoritesState(
    val symbols: Map<String, List<String>>,
    val picks: Map<String, List<String>> = emptyMap(),
    val savedOrder: List<String> = emptyList(),
    val title: String = DEFAULT_TITLE,
    val showPencil: Boolean = true,
) {
    /** The saved order reconciled against [starred] (see [reconcile]). */
    val order: List<String>
        get() = reconcile(savedOrder, starred)

    /** Every picked symbol across all markets, without duplicates. Derived from picks,
     * so it can never hold a symbol that is no longer picked. */
    val starred: List<String>
        get() = starredOf(picks)

    /**
     * Recomputes starred on every call, since starred is a getter.
     */
    fun isStarred(symbol: String): Boolean = symbol in starred

    /**
     * Toggles [symbol] within the group of [market] and reconciles the saved order
     * against the resulting picks.
     */
    fun toggle(symbol: String, market: String): FavoritesState {
        val group = symbols[market] ?: emptyList()
        val nextPicks = Picks.toggle(symbol, market, group, picks)
        // order is already filtered against the old picks, so symbols newly starred by this toggle
        // are appended at the end, after the existing rows.
        return copy(picks = nextPicks, savedOrder = reconcile(order, starredOf(nextPicks)))
    }

    /**
     * Move a row by [delta] within [order]. No-op if the symbol is not in the order
     * or the target position is out of range.
     */
    fun move(symbol: String, delta: Int): FavoritesState {
        val ord = order.toMutableList()
        val from = ord.indexOf(symbol)
        // The target is computed before removal. For order [A,B,C], move(A, 2) gives from 0 and to
        // 2; the list becomes [B,C] and then [B,C,A].
        val to = from + delta
        if (from < 0 || to !in ord.indices) return this
        ord.add(to, ord.removeAt(from))
        return copy(savedOrder = ord)
    }

    /**
     * Move [symbol] to [index] in [order], clamped to the bounds of the list.
     * No-op if the symbol is not in the order.
     */
    fun moveTo(symbol: String, index: Int): FavoritesState {
        val ord = order.toMutableList()
        val from = ord.indexOf(symbol)
        if (from < 0) return this
        ord.removeAt(from)
        // The clamp uses the size after removal, so any index past the end appends the symbol.
        ord.add(index.coerceIn(0, ord.size), symbol)
        return copy(savedOrder = ord)
    }

    fun withTitle(t: String): FavoritesState = copy(title = t)

    fun withPencil(on: Boolean): FavoritesState = copy(showPencil = on)

    fun marketOf(symbol: String): String? =
        symbols.entries.firstOrNull { symbol in it.value }?.key

    /**
     * Markets are visited in the key order of symbols. A symbol picked in two markets is kept
     * once, at its first position.
     */
    private fun starredOf(p: Map<String, List<String>>): List<String> =
        symbols.keys.flatMap { market ->
            Picks.picked(market, symbols.getValue(market), p)
        }.distinct()

    companion object {
        const val DEFAULT_TITLE = "Your Favorites"

        /**
         * The saved order, reconciled against what is actually starred: drop entries
         * that are no longer starred, append new arrivals at the end.
         */
        fun reconcile(saved: List<String>, starred: List<String>): List<String> =
            saved.filter { it in starred }.distinct() + starred.filter { it !in saved }
    }
}
