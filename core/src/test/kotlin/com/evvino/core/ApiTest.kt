/*
 * Runs the Api client, its sendInstallLink extension and several helpers that consume its answers
 * against a StubServer on a local port, one test per endpoint group. server() pins each
 * StubServer's clock so access and schedule answers repeat exactly, and records the server for
 * stop(). Accounts come from signIn through a federated call, then change() rewrites them on the
 * server so a test can grant pro, markets or guides without a purchase flow.
 */
package com.evvino.core

import com.evvino.stubs.InboxItem
import com.evvino.stubs.StubServer
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URI
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset
import java.util.Locale
import javax.imageio.ImageIO
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/** Jobs A1–A19: the client against the API server's stand-in. */
class ApiTest {
    /**
     * Every server started in a test, so stop() shuts each one down after the test, pass or fail.
     */
    private val servers = mutableListOf<StubServer>()

    /**
     * The clock is fixed at the given instant; in A2 a server four hours earlier answers the same
     * market as locked instead of free.
     */
    private fun server(at: String = "2026-03-02T14:00:00Z") =
        StubServer(clock = Clock.fixed(Instant.parse(at), ZoneOffset.UTC)).also { servers += it }

    @AfterTest
    fun stop() = servers.forEach { it.stop() }

    private suspend fun signIn(s: StubServer, idToken: String = "id-1") =
        Api(base = s.base).federated("google", idToken, "nonce", "android")

    /**
     * Edits the stored account in place: the account must already exist and its id must be
     * non-null, or !! throws. A null markets keeps the old value, while pro and guides are
     * overwritten on every call.
     */
    private fun StubServer.change(t: TokenResponse, markets: JsonElement? = null, pro: Boolean = false, guides: List<String> = emptyList()) {
        accounts.computeIfPresent(t.account.accountId!!) { _, a -> a.copy(pro = pro, markets = markets ?: a.markets, guides = guides) }
    }

    /**
     * Binds port 0 for a free port and closes the socket at once, so the URL points at a port
     * nothing listens on and requests fail to connect.
     */
    private fun noServer() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/api/app"

    @Test
    fun `A1 markets decode and US reads US Indices`() = runBlocking<Unit> {
        val markets = Api(base = server().base).markets()
        assertEquals(listOf("US", "AT", "DE"), markets.map { it.code })
        assertEquals("US Indices", markets[0].label)
        assertEquals(listOf("SPY", "QQQ"), markets[0].symbols)
    }

    @Test
    fun `A2 levels by access, card and unknown market`() = runBlocking<Unit> {
        val s = server()
        // Lower-case "us" works because levels upper-cases the market before building the path.
        val open = Api(base = s.base).levels("us")
        assertEquals("free", open.access)
        val card = LevelsCard.make("US", open)
        assertEquals("SPY", card.symbol)
        assertEquals(listOf(516.25, 511.0, 506.75), card.lines.map { it.value })
        // The chart URL is the server's /shot/ path for the card's first symbol, SPY.
        assertEquals(s.base.replace("/api/app", "/shot/US-SPY.png"), card.chart)

        val early = server("2026-03-02T10:00:00Z")
        val locked = Api(base = early.base).levels("US")
        assertEquals("locked", locked.access)
        // A locked answer still carries the last free levels, six of them for SPY, but the card
        // built from it is closed and has no chart.
        assertEquals(6, locked.lastFreeLevels!!.getValue("SPY").size)
        assertFalse(LevelsCard.make("US", locked).open)
        assertNull(LevelsCard.make("US", locked).chart)

        val t = signIn(early)
        early.change(t, pro = true, markets = JsonArray(listOf(JsonPrimitive("US"))))
        // Pro access is per market: the account covers only US, so AT stays locked.
        assertEquals("pro", Api(t.token, early.base).levels("US").access)
        assertEquals("locked", Api(t.token, early.base).levels("AT").access)

        // "zz" reaches the server as ZZ, and the server's error prose becomes the exception
        // message.
        val e = assertFailsWith<AppError.Server> { Api(base = s.base).levels("zz") }
        assertEquals("There is no market ZZ.", e.message)
    }

    @Test
    fun `A3 the schedule feeds Schedule, CountdownTarget and RingClock`() = runBlocking<Unit> {
        val now = Instant.parse("2026-03-02T12:45:00Z")
        val next = Api(base = server(now.toString()).base).next()
        val us = next.markets.first { it.market == "US" }
        assertEquals(Instant.parse("2026-03-02T20:00:00Z"), us.closeAt)
        assertEquals(MarketStatus.FreeAt(Instant.parse("2026-03-02T13:25:00Z")), Schedule(next).status("US", now))
        assertEquals(CountdownTarget(Instant.parse("2026-03-02T13:25:00Z")), CountdownTarget.of(next.markets, now, false) { false })
        assertEquals(RingClock.State(0.5, Instant.parse("2026-03-02T13:30:00Z")), RingClock.state(us, RingClock.Mode.Open, now))
    }

    @Test
    fun `A4 me gives the account, or SignedOut`() = runBlocking<Unit> {
        val s = server()
        val t = signIn(s)
        val api = Api(t.token, s.base)
        // A new account's markets decode to an empty Some scope; once the JSON primitive "all" is
        // stored, covers() is true for DE.
        assertEquals(MarketScope.Some(emptyList()), api.me().markets)
        s.change(t, pro = true, markets = JsonPrimitive("all"))
        assertTrue(api.me().covers("DE"))
        // No token and an unknown token both come back as 401, which send maps to SignedOut.
        assertFailsWith<AppError.SignedOut> { Api(base = s.base).me() }
        assertFailsWith<AppError.SignedOut> { Api("dead", s.base).me() }
    }

    @Test
    fun `A5 browser sign-in with PKCE`() = runBlocking<Unit> {
        val s = server()
        val pkce = Pkce.make()
        // Calls the server's auth start page without following its redirect, then reads code and
        // state from the location header's query.
        fun redirect(): Pair<String, String> {
            val query = URI(Pkce.startUrl(pkce.challenge, "exampleapp://auth")).rawQuery
            val conn = URI(s.base.replace("/api/app", "/app/auth/start?$query&email=ann%40mail.example")).toURL()
                .openConnection() as HttpURLConnection
            conn.instanceFollowRedirects = false
            return Pkce.callback(URI(conn.getHeaderField("location")).rawQuery)!!
        }
        val api = Api(base = s.base)
        val (code, state) = redirect()
        val t = api.exchange(code, state, pkce.verifier, "desktop")
        assertEquals("ann@mail.example", Api(t.token, s.base).me().email)
        // A code can be exchanged only once; the second attempt fails with a Server error.
        assertFailsWith<AppError.Server> { api.exchange(code, state, pkce.verifier, "desktop") }

        val (code2, state2) = redirect()
        // A fresh code paired with another Pkce pair's verifier fails verification.
        val e = assertFailsWith<AppError.Server> { api.exchange(code2, state2, Pkce.make().verifier, "desktop") }
        assertEquals("This sign-in could not be verified. Start again from the app.", e.message)
    }

    @Test
    fun `A6 provider sign-in`() = runBlocking<Unit> {
        val s = server()
        val t = signIn(s)
        // The same idToken yields the same account, but each sign-in issues a new token.
        assertEquals(t.account.accountId, signIn(s).account.accountId)
        assertNotEquals(t.token, signIn(s).token)
        val e = assertFailsWith<AppError.Server> { Api(base = s.base).federated("google", " ", "n", "android") }
        assertEquals("That sign-in did not go through. Try again.", e.message)
    }

    @Test
    fun `A7 sign out ends the session, even with no server`() = runBlocking<Unit> {
        val s = server()
        val api = Api(signIn(s).token, s.base)
        api.signOut()
        assertFailsWith<AppError.SignedOut> { api.me() }
        // signOut swallows the connection failure, so this returns without throwing.
        Api("t", noServer()).signOut()
    }

    @Test
    fun `A8 Play purchase answers unpaid`() = runBlocking<Unit> {
        val s = server()
        val answer = Api(signIn(s).token, s.base).googlePurchase("purchase-token", "US")
        assertFalse(answer.pro)
    }

    @Test
    fun `A9 the guide library`() = runBlocking<Unit> {
        val s = server()
        val t = signIn(s)
        s.change(t, guides = listOf("tts_guide"))
        // The destructuring expects the library to list tts_guide first and the other guide
        // second.
        val (tts, ai) = Api(t.token, s.base).guides()
        assertTrue(tts.owned)
        assertFalse(ai.owned)
        assertEquals(tts, ServerText.guide(tts))
        assertEquals("es", Guides.readerLang(tts, "ES"))
        assertEquals("en", Guides.readerLang(ai, "es"))
        assertEquals("June 2026", Guides.editionLabel(tts.editions!!.current, Locale.US))
        assertEquals("tts_guide", Guides.guideOf(tts.storeProductId))
        assertTrue(Guides.isLifetime(tts.editions!!.lifetime.storeProductId))
        assertFalse(Guides.isLifetime(tts.storeProductId))
    }

    @Test
    fun `A10 a guide's text once owned`() = runBlocking<Unit> {
        val s = server()
        val t = signIn(s)
        val api = Api(t.token, s.base)
        val e = assertFailsWith<AppError.Server> { api.guideText("tts_guide", "es", null) }
        assertEquals("Buy this guide to read it.", e.message)
        s.change(t, guides = listOf("tts_guide"))
        assertEquals("Operar los niveles", api.guideText("tts_guide", "es", null).title)
        // Asking for "fr" answers with lang "en".
        assertEquals("en", api.guideText("tts_guide", "fr", null).lang)
    }

    @Test
    fun `A11 a guide's file once owned`() = runBlocking<Unit> {
        val s = server()
        val t = signIn(s)
        val api = Api(t.token, s.base)
        // Before ownership the file request fails with a Server error; afterwards the raw bytes
        // decode to the guide's text.
        assertFailsWith<AppError.Server> { api.guideFile("ai_guide", null) }
        s.change(t, guides = listOf("ai_guide"))
        assertEquals("AI for traders.", api.guideFile("ai_guide", null).decodeToString())
    }

    @Test
    fun `A12 guide purchase answers unpaid`() = runBlocking<Unit> {
        val s = server()
        val answer = Api(signIn(s).token, s.base).googleGuidePurchase("purchase-token", "lbt_guide_ai")
        // assertNotEquals against true lets both false and null pass.
        assertNotEquals(true, answer.owned)
    }

    @Test
    fun `A13 deleting the account signs it out`() = runBlocking<Unit> {
        val s = server()
        val api = Api(signIn(s).token, s.base)
        api.deleteAccount()
        assertFailsWith<AppError.SignedOut> { api.me() }
    }

    @Test
    fun `A14 push devices count until removed`() = runBlocking<Unit> {
        val s = server()
        val api = Api(signIn(s).token, s.base)
        api.registerDevice(DeviceRegistration("android", "push-1", listOf("US"), true, false, "all", "en-US", "1.0"))
        // The device count is read back through the sync answer, not a devices endpoint.
        assertEquals(1, api.syncGet().devices)
        api.removeDevice("push-1")
        assertEquals(0, api.syncGet().devices)
    }

    @Test
    fun `A15 sync returns what was put`() = runBlocking<Unit> {
        val s = server()
        val api = Api(signIn(s).token, s.base)
        val data = SyncData(
            listOf("SPY", "NVDA"),
            SyncData.Layout("cards", true, true, true, true, false),
            SyncData.Alerts(true, false, "favorites"),
            favoriteOrder = listOf("NVDA", "SPY"),
        )
        api.syncPut(data)
        val got = api.syncGet()
        assertEquals(data, got.data)
        // updatedAt is the server's pinned clock time, not the client's.
        assertEquals("2026-03-02T14:00:00Z", got.updatedAt)
        assertFailsWith<AppError.SignedOut> { Api(base = s.base).syncGet() }
    }

    @Test
    fun `A16 messages and feedback reach the inbox`() = runBlocking<Unit> {
        val s = server()
        val api = Api(base = s.base)
        // A 6000-character text is cut to 5000 by message before it is sent.
        api.message("help", "Ann", "ann@mail.example", "x".repeat(6000), "android", "1.0", 1200)
        api.feedback(FeedbackBody("bug", "ann@mail.example", "It broke", "desktop", "1.0", "pc", "linux", "5", listOf("c2hvdA==")))
        // Both calls post to the "message" path, so the inbox holds them in send order.
        val (message, feedback) = s.inbox.toList()
        assertEquals(5000, message.body.getValue("message").jsonPrimitive.content.length)
        assertEquals(listOf("c2hvdA=="), feedback.body.getValue("screenshots").jsonArray.map { it.jsonPrimitive.content })
    }

    @Test
    fun `A17 where heard`() = runBlocking<Unit> {
        val s = server()
        val options = Heard.forDevice("chromebook")
        assertEquals("google", options.first().first)
        assertEquals("other", options.last().first)
        assertEquals("reddit", Heard.forDevice("desktop").first().first)
        Api(base = s.base).heard(options.first().first)
        // The recorded body holds only the heard key.
        assertEquals(InboxItem("heard", JsonObject(mapOf("heard" to JsonPrimitive("google")))), s.inbox.single())
    }

    @Test
    fun `A18 chart images from the loopback stand-in`() = runBlocking<Unit> {
        val s = server()
        val before = Api.defaultBase
        // defaultBase is a shared companion var, so it is pointed at the loopback server here,
        // letting ChartImageDownload accept its /shot/ URLs, and restored in finally so later
        // tests keep the old base.
        Api.defaultBase = s.base
        try {
            val url = Api().levels("AT").chartFor("NVDA")!!
            assertNotNull(ImageIO.read(ByteArrayInputStream(Api().chartImage(url)!!)))
            // An accepted URL the server does not serve gets a non-2xx reply, so the download
            // yields null.
            assertNull(Api().chartImage(url.replace("NVDA", "XYZ")))
            // A host outside the accepted prefixes is refused before any request is made.
            assertNull(Api().chartImage("https://elsewhere.example/shot/AT-NVDA.png"))
        } finally {
            Api.defaultBase = before
        }
    }

    @Test
    fun `A19 install link and its state`() = runBlocking<Unit> {
        val s = server()
        val api = Api(base = s.base)
        val sending = InstallLinkState().edit("ann@mail.example").start()
        assertEquals(InstallLinkPhase.Sending, sending.phase)
        val platform = DesktopInstallLink.desktopPlatform("Mac OS X")
        val sent = sending.finish(api.sendInstallLink(sending.email, AndroidInstallLink.SETTINGS, platform, "EN-us"))
        assertEquals(InstallLinkPhase.Sent, sent.phase)
        // The input language "EN-us" reaches the server as "en".
        assertEquals(JsonPrimitive("en"), s.inbox.single().body["language"])
        // An address the server rejects gives false instead of throwing.
        assertFalse(api.sendInstallLink("ann@mail", "settings", platform, "en"))
        // With nothing listening, sendInstallLink returns false, which finish turns into Failed.
        val failed = sending.finish(Api(base = noServer()).sendInstallLink(sending.email, "settings", platform, "en"))
        assertEquals(InstallLinkPhase.Failed, failed.phase)
        assertEquals(InstallLinkPhase.Invalid, InstallLinkState("ann@mail").start().phase)
    }
}
