package com.evvino.core

import kotlinx.serialization.Serializable

/**
 * A guide product: its content, store pricing and whether the user owns it.
 * [preamble] and [editions] may be absent; [owned] defaults to false when absent.
 */
@Serializable
data class GuideInfo(
    val id: String,
    val slug: String,
    /** Store product id used to purchase this guide. */
    val storeProductId: String,
    val title: String,
    val intro: String,
    val sections: List<Section>,
    val preamble: Preamble? = null,
    val faqs: List<Faq>,
    val disclaimer: String,
    val freeReading: FreeReading,
    val url: String,
    /** Displayed price string. */
    val price: String,
    val englishOnly: Boolean,
    val file: GuideFile,
    val editions: Editions? = null,
    /** Whether the user owns this guide. Defaults false when absent. */
    val owned: Boolean = false,
) {
    @Serializable
    data class Section(
        val heading: String,
        val items: List<String>,
    )

    @Serializable
    data class Preamble(val heading: String, val text: String)

    @Serializable
    data class Faq(val q: String, val a: String)

    @Serializable
    data class Link(val title: String, val url: String)

    @Serializable
    data class FreeReading(val blurb: String, val links: List<Link>)

    @Serializable
    data class GuideFile(val name: String, val kind: String)

    @Serializable
    data class Editions(
        val current: String,
        val currentLabel: String,
        val updates: String,
        val edition: Option,
        val lifetime: Option,
    )

    @Serializable
    data class Option(
        val storeProductId: String,
        /** Displayed price string. */
        val price: String,
        val label: String,
    )
}
