@file:UseSerializers(InstantSerializer::class)

package com.evvino.core

import java.time.Instant

import kotlinx.serialization.Serializable
import kotlinx.serialization.UseSerializers

/**
 * Response listing upcoming publish times per market. `freeAt`/`closeAt`/
 * `proAt` are nullable and may be absent.
 */
@Serializable
data class NextResponse(
    val now: Instant,
    val markets: List<Item>,
) {
    /**
     * Upcoming-publish info for one market slot.
     */
    @Serializable
    data class Item(
        val market: String,
        val slug: String,
        val proAt: Instant? = null,
        val freeAt: Instant? = null,
        val closeAt: Instant? = null,
    )
}
