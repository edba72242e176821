/*
 * Derives feature layouts: defaults fills four slots, using Touches instead of WidgetWatch on
 * Chromebooks, and grid reorders a wider pool by what is enabled.
 */
package com.evvino.core

object TopFeatures {
    fun defaults(chromebook: Boolean): List<TopFeature> = listOf(
        TopFeature.Report,
        TopFeature.Alerts,
        if (chromebook) TopFeature.Touches else TopFeature.WidgetWatch,
        TopFeature.Sync,
    )

    /** 4-item grid: enabled features (other than Report) first, then the remaining allowed ones in default order. */
    fun grid(enabled: Set<TopFeature>, chromebook: Boolean): List<TopFeature> {
        val slots = defaults(chromebook)
        val extra = listOf(TopFeature.Lock, TopFeature.Touches, TopFeature.WidgetWatch)
            .filter { it !in slots }
        // Chromebook pools drop WidgetWatch, leaving five items; other pools keep all six.
        val pool = (slots + extra).filter { !(chromebook && it == TopFeature.WidgetWatch) }
        val on = pool.filter { it in enabled && it != TopFeature.Report }
        // For example, enabling only Lock off Chromebook gives Lock, Report, Alerts, WidgetWatch.
        return (on + pool.filter { it !in on }).take(4)
    }
}
