/*
 * Groups favorites, chart layout flags and alert settings into one kotlinx-serialization value.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

@Serializable
data class SyncData(
    val favorites: List<String>,
    val layout: Layout,
    val alerts: Alerts
) {
    @Serializable
    data class Layout(
        val style: String,
        val chart: Boolean,
        val support: Boolean,
        val resistance: Boolean,
        val pivots: Boolean,
        val signal: Boolean
    )

    @Serializable
    data class Alerts(
        val pro: Boolean,
        val free: Boolean,
        val scope: String
    )
}
