/*
 * Serializable model bundling a favorites list, layout flags and alert settings; the four nullable
 * trailing properties default to null, so encoded input lacking them still decodes.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

@Serializable
data class SyncData(
    val favorites: List<String>,
    val layout: Layout,
    val alerts: Alerts,
    val symbols: Map<String, List<String>>? = null,
    val favoriteOrder: List<String>? = null,
    val favoritesTitle: String? = null,
    val showPencil: Boolean? = null
) {
    /**
     * Nested serializable type holding a style string and on/off flags.
     */
    @Serializable
    data class Layout(
        val style: String,
        val chart: Boolean,
        val support: Boolean,
        val resistance: Boolean,
        val pivots: Boolean,
        val signal: Boolean
    )

    /**
     * Alert settings as two flags plus a scope string.
     */
    @Serializable
    data class Alerts(
        val pro: Boolean,
        val free: Boolean,
        val scope: String
    )
}
