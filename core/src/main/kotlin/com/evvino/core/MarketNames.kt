package com.evvino.core

/**
 * Friendly-name lookup for market codes.
 */
object MarketNames {
    /** Bundled code-to-name map. */
    val fallback: Map<String, String> = mapOf(
        "US" to "US Indices",
        "AT" to "Active Traders",
        "MX" to "Mexico",
        "BR" to "Brazil",
        "JP" to "Japan",
        "KR" to "Korea",
        "CN" to "China",
        "HK" to "Hong Kong",
        "TW" to "Taiwan",
        "SG" to "Singapore",
        "IN" to "India",
        "AU" to "Australia",
        "DE" to "Germany",
        "EU" to "Eurozone",
        "UK" to "UK",
        "FR" to "France",
        "ES" to "Spain",
        "IT" to "Italy",
        "NL" to "Netherlands",
        "SE" to "Sweden",
        "CH" to "Switzerland",
    )

    /** Name for levels records: `"US"` reads "US Index"; any other code keeps its label. */
    fun levelsName(code: String, label: String): String =
        if (code == "US") "US Index" else label
}
