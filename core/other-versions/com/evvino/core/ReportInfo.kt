package com.evvino.core

import java.time.Instant

import kotlinx.serialization.Serializable

/**
 * A non-flip report with a title, a link and optional free and pro
 * availability times. Either time may be null.
 */
@Serializable
data class ReportInfo(
    val slug: String,
    val title: String,
    val date: String? = null,
    @Serializable(with = InstantSerializer::class)
    val freeAt: Instant? = null,
    @Serializable(with = InstantSerializer::class)
    val proAt: Instant? = null,
    val url: String,
)
