/*
 * Indexes schedule items by market name, then answers three queries for a given instant: a
 * market's current status, the next market to free up, and the upcoming free-at instants within 12
 * hours.
 */
package com.evvino.core

import java.time.Duration
import java.time.Instant

/**
 * Market-open classification from the freeAt schedule.
 *
 * A market missing from the schedule reads as waiting.
 */
class Schedule(next: NextResponse?) {

    /**
     * If two items share a market name, the later one in the list is kept.
     */
    val items: Map<String, NextResponse.Item> =
        (next?.markets ?: emptyList()).associateBy { it.market }

    fun status(market: String, now: Instant = Instant.now()): MarketStatus {
        val item = items[market]
        val freeAt = item?.freeAt ?: return MarketStatus.Waiting
        if (freeAt.isAfter(now)) return MarketStatus.FreeAt(freeAt)
        // A deadline further back than FREE_NOW_WINDOW_SECONDS is a stale schedule,
        // not a market that is free now.
        return if (Duration.between(freeAt, now).seconds < FREE_NOW_WINDOW_SECONDS) {
            // With the 36,000-second window, a freeAt 9 hours back reads FreeNow, and one 10 hours
            // back reads Waiting.
            MarketStatus.FreeNow
        } else {
            MarketStatus.Waiting
        }
    }

    /**
     * The next market to free up: the earliest upcoming favorite, otherwise the earliest
     * upcoming market. Equal times are ordered by favorite rank, then by market name.
     */
    fun nextUp(favorites: List<String>, now: Instant = Instant.now()): NextUp? {
        val candidates = items.values.mapNotNull { item ->
            val freeAt = item.freeAt
            // A freeAt equal to now counts as past, not upcoming.
            if (freeAt == null || !freeAt.isAfter(now)) {
                null
            } else {
                NextUp(item.market, freeAt)
            }
        }
        // Non-favorites take Int.MAX_VALUE as their rank, so favorites win ties at the same
        // instant.
        val sorted = candidates.sortedWith(
            compareBy<NextUp> { it.freeAt }
                .thenBy { favorites.indexOf(it.market).takeIf { idx -> idx >= 0 } ?: Int.MAX_VALUE }
                .thenBy { it.market },
        )
        // Because the list is ordered by time, this finds the earliest favorite even when a
        // non-favorite frees sooner.
        return sorted.firstOrNull { it.market in favorites } ?: sorted.firstOrNull()
    }

    /** Upcoming free-at instants, in the next 12 hours, sorted ascending. */
    fun flips(now: Instant = Instant.now()): List<Instant> {
        // Both ends of the 12-hour range are exclusive.
        val limit = now.plusSeconds(43_200)
        return items.values.mapNotNull { it.freeAt }
            .filter { it.isAfter(now) && it.isBefore(limit) }
            .sorted()
    }

    companion object {
        /** How long after freeAt the market opens. */
        const val FREE_BEFORE_OPEN_SECONDS = 300L

        /** How long after freeAt a market still reads as free now. */
        const val FREE_NOW_WINDOW_SECONDS = 10 * 60 * 60L
    }
}

/** Fixed display order: walk `market.symbols` (case-insensitively), unknown keys sorted
 *  by name to the end. */
fun orderedSymbols(keys: Collection<String>, market: Market?): List<String> {
    // A null market leaves nothing wanted, so keys sort purely by name.
    val wanted = (market?.symbols ?: emptyList()).map { it.uppercase() }
    // indexOf uses the first match, so repeated market symbols rank earliest.
    return keys.sortedWith(compareBy({ wanted.indexOf(it.uppercase()).let { i -> if (i < 0) Int.MAX_VALUE else i } }, { it }))
}
