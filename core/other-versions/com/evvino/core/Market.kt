package com.evvino.core

import kotlinx.serialization.Serializable

/**
 * A published market: its code, display fields and the symbols it covers.
 */
@Serializable
data class Market(
    val code: String,
    val label: String,
    val region: String,
    val instruments: String,
    val exchange: String,
    val session: String,
    val postedBy: String,
    val symbols: List<String>
)
