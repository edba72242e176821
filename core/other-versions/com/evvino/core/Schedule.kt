package com.evvino.core

import java.time.Duration
import java.time.Instant

/**
 * Derives countdowns, state dots, and next-up from [NextResponse].
 */
class Schedule(next: NextResponse?) {
    val items: Map<String, NextResponse.Item> =
        next?.markets.orEmpty().associateBy { it.market }

    /** Dot/countdown state for a market. */
    fun status(market: String, now: Instant = Instant.now()): MarketStatus {
        val free = items[market]?.freeAt ?: return MarketStatus.Waiting
        if (free.isAfter(now)) return MarketStatus.FreeAt(free)
        val ageSeconds = Duration.between(free, now).seconds
        return if (ageSeconds < FREE_NOW_WINDOW_SECONDS) MarketStatus.FreeNow else MarketStatus.Waiting
    }

    /**
     * The soonest future flip among [favorites], or the soonest overall if no favorite has one.
     */
    fun nextUp(favorites: List<String>, now: Instant = Instant.now()): NextUp? {
        val future = items.values
            .mapNotNull { item -> item.freeAt?.takeIf { it.isAfter(now) }?.let { NextUp(item.market, it) } }
            .sortedBy { it.freeAt }
        return future.firstOrNull { it.market in favorites } ?: future.firstOrNull()
    }

    /** All free_at instants in the next 12h, sorted. */
    fun flips(now: Instant = Instant.now()): List<Instant> =
        items.values
            .mapNotNull { it.freeAt }
            .filter { it.isAfter(now) && it.isBefore(now.plusSeconds(12 * 3600)) }
            .sorted()

    companion object {
        const val FREE_BEFORE_OPEN_SECONDS = 300L

        /** How long after free_at a market still counts as free now. */
        const val FREE_NOW_WINDOW_SECONDS = 36000L
    }
}
