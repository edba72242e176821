/*
 * Holds one fixed, read-only lookup table as a singleton, with no lookup logic of its own.
 */
package com.evvino.core

/**
 * Fallback display names for markets, keyed by market code.
 */
object MarketNames {
    /**
     * Twenty entries keyed by uppercase codes; US and UK map to themselves.
     */
    val fallback: Map<String, String> = mapOf(
        "US" to "US", "MX" to "Mexico", "BR" to "Brazil",
        "JP" to "Japan", "KR" to "Korea", "CN" to "China", "HK" to "Hong Kong", "TW" to "Taiwan",
        "SG" to "Singapore", "IN" to "India", "AU" to "Australia",
        "DE" to "Germany", "EU" to "Eurozone", "UK" to "UK", "FR" to "France",
        "ES" to "Spain", "IT" to "Italy", "NL" to "Netherlands", "SE" to "Sweden", "CH" to "Switzerland"
    )
}
