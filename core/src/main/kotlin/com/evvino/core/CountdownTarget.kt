/*
 * Picks the future instant the countdown card counts to from each market's pro reveal and free
 * open times. The of function takes the paying path or the free path. The soonest function drops
 * missing and past instants on both paths.
 */
package com.evvino.core

import java.time.Instant

/**
 * What the countdown card should show next.
 *
 * `at` is the next moment to count down to; `later` is the market's free open
 * after it, set only on the free path when a future reveal comes before that
 * open.
 */
data class CountdownTarget(val at: Instant, val later: Instant? = null) {
    companion object {
        fun of(
            items: Collection<NextResponse.Item>,
            now: Instant,
            anyPlan: Boolean,
            hasPlan: (String) -> Boolean,
        ): CountdownTarget? = if (anyPlan) {
            // Paying: soonest pro reveal among subscribed markets, else the
            // soonest free open of the other markets.
            val mine = soonest(now, items.filter { hasPlan(it.market) }.map { it.proAt })
            // Used only when no subscribed market has a future proAt, even if another market's
            // free open comes sooner.
            val other = soonest(now, items.filter { !hasPlan(it.market) }.map { it.freeAt })
            (mine ?: other)?.let { CountdownTarget(it) }
        } else {
            // Free: per market, reveal-if-future-else-free-open, then soonest.
            items.mapNotNull { i ->
                val reveal = i.proAt?.takeIf { it.isAfter(now) }
                val open = i.freeAt?.takeIf { it.isAfter(now) }
                // With now 10:00, proAt 11:00 and freeAt 12:00, this gives at 11:00 and later
                // 12:00. With freeAt 10:30, later is null, because that open is not after the
                // reveal.
                reveal?.let { CountdownTarget(it, later = open?.takeIf { o -> o.isAfter(it) }) }
                    ?: open?.let { CountdownTarget(it) }
            }.minByOrNull { it.at }
        }

        /**
         * Uses strict isAfter, so an instant equal to now is dropped. An empty result gives null,
         * and of then returns null.
         */
        private fun soonest(now: Instant, dates: List<Instant?>): Instant? =
            dates.filterNotNull().filter { it.isAfter(now) }.minOrNull()
    }
}
