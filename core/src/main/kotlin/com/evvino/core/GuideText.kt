/*
 * Holds a serializable guide document made of metadata strings plus an ordered list of blocks,
 * where version may be omitted.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

@Serializable
data class GuideText(
    val id: String,
    val lang: String,
    val title: String,
    val subtitle: String,
    val updated: String,
    val version: String? = null,
    val blocks: List<Block>
) {
    /**
     * Only t is required when decoding; a missing x, label or items becomes null.
     */
    @Serializable
    data class Block(
        val t: String,
        val x: String? = null,
        val label: String? = null,
        val items: List<String>? = null
    )
}
