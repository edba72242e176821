package com.evvino.core

import java.time.Instant
import kotlinx.serialization.Serializable

/**
 * One posted report: its slug, title, optional date, the Free and Pro
 * times and its URL.
 */
@Serializable
data class ReportInfo(
    val slug: String,
    val title: String,
    val date: String? = null,
    @Serializable(InstantSerializer::class) val freeAt: Instant? = null,
    @Serializable(InstantSerializer::class) val proAt: Instant? = null,
    val url: String,
)
