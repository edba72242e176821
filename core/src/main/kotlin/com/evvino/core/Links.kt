package com.evvino.core

object Links {
    const val PRICING = "https://www.vendor.example/pricing"
    const val PRIVACY = "https://www.vendor.example/privacy"
    const val TERMS = "https://www.vendor.example/terms"
    const val HELP = "https://www.vendor.example/library/how-to-use-day-trade-levels"
    const val ACCOUNT = "https://www.vendor.example/account"

    const val CONSULTING = "https://www.vendor.example/consulting"

    // Deep link into a market.
    fun levels(market: String) = "exampleapp://levels/${market.lowercase()}"

    // Upper-cased market code of a levels deep link, or null when the code
    // is not a known market.
    fun marketOf(link: String): String? =
        Regex("^exampleapp://levels/([a-z]{2})/?$").find(link.lowercase())
            ?.groupValues?.get(1)?.uppercase()
            ?.takeIf { it in MarketNames.fallback }
}
