/*
 * Serializable wrapper whose single field, markets, holds the list of Market values.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

@Serializable
data class MarketsResponse(
    val markets: List<Market>,
)
