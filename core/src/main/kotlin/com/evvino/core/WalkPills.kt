package com.evvino.core

/**
 * Pill-count math for the walk's position indicator.
 */
object WalkPills {
    /**
     * The pill count: the pages past the first, one fewer when the upgrade page comes last.
     */
    fun total(pages: Int, upgradeLast: Boolean): Int =
        pages - 1 - (if (upgradeLast) 1 else 0)

    /**
     * The filled count for a pager at [page], clamped to the strip.
     */
    fun filled(page: Int, total: Int): Int =
        page.coerceIn(0, total)
}
