package com.evvino.core

import kotlinx.serialization.Serializable

/**
 * One market row. Serialized through [MarketWire] by [MarketSerializer], which
 * always decodes the `"US"` market's label as "US Indices".
 */
@Serializable(with = MarketSerializer::class)
data class Market(
    val code: String,
    val label: String,
    val region: String,
    val instruments: String,
    val exchange: String,
    val session: String,
    val postedBy: String,
    val symbols: List<String>,
)

/** The wire shape of [Market], read and written by [MarketSerializer]. */
@Serializable
data class MarketWire(
    val code: String,
    val label: String,
    val region: String,
    val instruments: String,
    val exchange: String,
    val session: String,
    val postedBy: String,
    val symbols: List<String>,
)
