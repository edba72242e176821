/*
 * A short example of the library's use against the API server's stand-in: browser sign-in, every
 * market's card and status, sync, and an install link.
 */
package com.evvino.example

import com.evvino.core.Api
import com.evvino.core.Countdown
import com.evvino.core.LevelsCard
import com.evvino.core.MarketStatus
import com.evvino.core.Pkce
import com.evvino.core.Prices
import com.evvino.core.Schedule
import com.evvino.core.SyncData
import com.evvino.core.sendInstallLink
import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.runBlocking

/** Runs the example against the API at `args[0]`, by default the stand-in on port 8787. */
fun main(args: Array<String>) = runBlocking {
    Api.defaultBase = args.getOrElse(0) { "http://127.0.0.1:8787/api/app" }

    // 1. Browser sign-in: the example plays the browser's part at the sign-in page.
    val pkce = Pkce.make()
    val query = URI(Pkce.startUrl(pkce.challenge, "exampleapp://auth")).rawQuery
    val page = URI(Api.defaultBase.substringBefore("/api/") + "/app/auth/start?$query&email=ann%40mail.example")
    val browser = page.toURL().openConnection() as HttpURLConnection
    browser.instanceFollowRedirects = false
    val (code, state) = Pkce.callback(URI(browser.getHeaderField("location")).rawQuery)!!
    val token = Api().exchange(code, state, pkce.verifier, "desktop").token
    val api = Api(token)
    println("Signed in: ${api.me()}")

    // 2. Every market's card and status.
    val schedule = Schedule(api.next())
    for (market in api.markets()) {
        val card = LevelsCard.make(market.code, api.levels(market.code))
        println("${market.code} ${market.label}: ${card.symbol}, ${if (card.open) "open" else "not open"}")
        card.lines.forEach { println("  ${it.role} ${Prices.level(it.value)}") }
        when (val status = schedule.status(market.code)) {
            is MarketStatus.FreeAt -> println("  free in ${Countdown.short(status.at)}")
            else -> println("  $status")
        }
    }

    // 3. Sync.
    api.syncPut(
        SyncData(
            listOf("SPY", "NVDA"),
            SyncData.Layout("cards", chart = true, support = true, resistance = true, pivots = true, signal = false),
            SyncData.Alerts(pro = false, free = true, scope = "favorites"),
        ),
    )
    println("Synced: ${api.syncGet()}")

    // 4. An install link.
    println("Install link sent: ${api.sendInstallLink("ann@mail.example", "settings", "linux", "en")}")
}
