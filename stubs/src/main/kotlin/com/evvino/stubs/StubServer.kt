/*
 * A stand-in for the apps' API server, on the JDK's HTTP server, for the library's tests and its
 * example. It serves the routes the client calls from a small data file and keeps everything else
 * in memory. Its sign-in is a plain stand-in that verifies no provider token, and its billing always
 * answers unpaid. Written from what the client sends and reads, not from the real server.
 */
package com.evvino.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * The API server's stand-in, bound to 127.0.0.1 on [port] (0 = any free port). [clock] sets the
 * time of day, so that tests can fix it.
 */
class StubServer(port: Int = 0, private val clock: Clock = Clock.systemUTC()) {
    private val json = Json { encodeDefaults = true }
    private val data = json.decodeFromString(
        StubData.serializer(),
        StubServer::class.java.getResource("/stub-data.json")!!.readText(),
    )
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val origin: String

    /** The API's base URL, `http://127.0.0.1:<port>/api/app`. */
    val base: String

    /** The accounts by id; tests may change them, e.g. to make one pro or give it a guide. */
    val accounts = ConcurrentHashMap<String, StubAccount>()

    /** What reached the team: messages, feedback, "where heard" answers and install links. */
    val inbox = CopyOnWriteArrayList<InboxItem>()

    private val logins = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap<String, String>()
    private val codes = ConcurrentHashMap<String, PendingCode>()
    private val syncs = ConcurrentHashMap<String, Pair<JsonElement, Instant>>()
    private val devices = ConcurrentHashMap<String, StubDevice>()

    init {
        server.createContext("/") { handle(it) }
        server.start()
        origin = "http://127.0.0.1:${server.address.port}"
        base = "$origin/api/app"
    }

    /** Stops serving at once. */
    fun stop() = server.stop(0)

    private class Fail(val status: Int, message: String) : Exception(message)

    private class Reply(val status: Int, val body: ByteArray, val type: String = "application/json", val location: String? = null)

    private class Session(val day: LocalDate, val proAt: Instant, val freeAt: Instant, val closeAt: Instant)

    private fun reply(el: JsonElement, status: Int = 200) = Reply(status, el.toString().toByteArray())

    private val ok get() = reply(JsonObject(emptyMap()))

    private fun handle(ex: HttpExchange) {
        val r = try {
            route(ex)
        } catch (f: Fail) {
            reply(buildJsonObject { put("error", f.message) }, f.status)
        } catch (e: Exception) {
            reply(buildJsonObject { put("error", "Bad request.") }, 400)
        }
        ex.responseHeaders.add("content-type", r.type)
        r.location?.let { ex.responseHeaders.add("location", it) }
        ex.sendResponseHeaders(r.status, if (r.body.isEmpty()) -1 else r.body.size.toLong())
        ex.responseBody.use { it.write(r.body) }
    }

    private fun route(ex: HttpExchange): Reply {
        val method = ex.requestMethod
        val path = ex.requestURI.path
        val text = ex.requestBody.readBytes().decodeToString()
        val input = if (text.isBlank()) JsonObject(emptyMap()) else json.parseToJsonElement(text).jsonObject
        val bearer = ex.requestHeaders.getFirst("authorization")?.removePrefix("Bearer ")
        val account = bearer?.let { tokens[it] }?.let { accounts[it] }
        val now = clock.instant()
        if (method == "GET" && path == "/app/auth/start") return start(ex.requestURI.rawQuery)
        if (method == "GET" && path.startsWith("/shot/")) return shot(path.removePrefix("/shot/"))
        val route = path.removePrefix("/api/app/").takeIf { it != path } ?: throw Fail(404, "Not found.")
        val parts = route.split('/')
        return when {
            method == "GET" && route == "markets" -> reply(buildJsonObject { put("markets", JsonArray(data.markets.map { it.market })) })
            method == "GET" && parts.size == 2 && parts[0] == "levels" -> levels(parts[1], account, now)
            method == "GET" && route == "next" -> next(now)
            method == "POST" && route == "auth/token" -> token(input, now)
            method == "POST" && route == "auth/federated" -> federated(input, now)
            method == "POST" && route == "auth/signout" -> ok.also { bearer?.let(tokens::remove) }
            method == "GET" && route == "me" -> reply(accountJson(signedIn(account), now))
            method == "POST" && route == "account/delete" -> delete(signedIn(account))
            method == "POST" && route == "purchases/google" -> reply(
                if (input.containsKey("productId")) buildJsonObject { put("owned", false); put("pending", false) }
                else buildJsonObject { put("pro", false); put("markets", JsonArray(emptyList())) },
            )
            method == "GET" && route == "guides" -> reply(buildJsonObject {
                put("guides", JsonArray(data.guides.map { JsonObject(it.info + ("owned" to JsonPrimitive(owns(account, it)))) }))
            })
            method == "POST" && parts.size == 3 && parts[0] == "guides" && parts[2] in setOf("read", "files") ->
                guide(parts[1], parts[2] == "files", input.str("lang"), account)
            method == "POST" && route == "devices" -> ok.also {
                devices[input.str("token") ?: throw Fail(400, "A device needs its token.")] = StubDevice(account?.accountId, input)
            }
            method == "POST" && route == "devices/remove" -> ok.also { input.str("token")?.let(devices::remove) }
            method == "GET" && route == "sync" -> sync(signedIn(account))
            method == "PUT" && route == "sync" -> signedIn(account).let {
                syncs[it.accountId] = (input["data"] ?: throw Fail(400, "Nothing to sync.")) to now
                sync(it)
            }
            method == "POST" && (route == "message" || route == "heard") -> ok.also { inbox += InboxItem(route, input) }
            method == "POST" && route == "install-link" -> installLink(input)
            else -> throw Fail(404, "Not found.")
        }
    }

    private fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull

    private fun code(m: MarketData) = m.market.getValue("code").jsonPrimitive.content

    private fun id(g: GuideData) = g.info.getValue("id").jsonPrimitive.content

    private fun newId() = UUID.randomUUID().toString()

    private fun signedIn(account: StubAccount?) = account ?: throw Fail(401, "You are signed out.")

    private fun accountJson(a: StubAccount, now: Instant) =
        JsonObject(json.encodeToJsonElement(StubAccount.serializer(), a).jsonObject + ("checkedAt" to JsonPrimitive(now.toString())))

    /** Today's times while today's close is ahead, else tomorrow's. */
    private fun session(m: MarketData, now: Instant): Session {
        fun on(d: LocalDate, hhmm: String) = d.atTime(LocalTime.parse(hhmm)).toInstant(ZoneOffset.UTC)
        val today = LocalDate.ofInstant(now, ZoneOffset.UTC)
        val day = if (on(today, m.closeAt).isAfter(now)) today else today.plusDays(1)
        return Session(day, on(day, m.proAt), on(day, m.freeAt), on(day, m.closeAt))
    }

    private fun slug(code: String, s: Session) = "${code.lowercase()}-${s.day}"

    private fun levels(code: String, account: StubAccount?, now: Instant): Reply {
        val m = data.markets.firstOrNull { code(it) == code } ?: throw Fail(404, "There is no market $code.")
        val s = session(m, now)
        val scope = account?.markets
        val covered = scope is JsonPrimitive && scope.content == "all" ||
            scope is JsonArray && scope.any { it.jsonPrimitive.content == code }
        val access = when {
            account?.pro == true && covered -> "pro"
            !now.isBefore(s.freeAt) && now.isBefore(s.closeAt) -> "free"
            else -> "locked"
        }
        return reply(buildJsonObject {
            put("market", code)
            put("access", access)
            put("pro", account?.pro ?: false)
            put("report", buildJsonObject {
                put("slug", slug(code, s))
                put("title", "${m.market.getValue("label").jsonPrimitive.content} levels")
                put("date", s.day.toString())
                put("freeAt", s.freeAt.toString())
                put("proAt", s.proAt.toString())
                put("url", "$origin/reports/${slug(code, s)}")
            })
            if (access == "locked") {
                put("lastFreeLevels", JsonObject(m.levels.mapValues { (_, l) ->
                    JsonArray(l.getValue("lines").jsonArray.map {
                        buildJsonObject { put("price", it.jsonObject.getValue("value")); put("kind", it.jsonObject.getValue("kind")) }
                    })
                }))
                put("lastFreeDate", s.day.minusDays(1).toString())
            } else {
                put("symbols", JsonObject(m.levels))
                put("charts", JsonObject(m.levels.keys.associateWith { JsonPrimitive("$origin/shot/$code-$it.png") }))
            }
        })
    }

    private fun next(now: Instant) = reply(buildJsonObject {
        put("now", now.toString())
        put("markets", JsonArray(data.markets.map { m ->
            val s = session(m, now)
            buildJsonObject {
                put("market", code(m))
                put("slug", slug(code(m), s))
                put("proAt", s.proAt.toString())
                put("freeAt", s.freeAt.toString())
                put("closeAt", s.closeAt.toString())
            }
        }))
    })

    /** The sign-in page's stand-in: remembers a code for the challenge and email, and redirects with it. */
    private fun start(rawQuery: String?): Reply {
        val q = rawQuery.orEmpty().split('&').mapNotNull {
            val kv = it.split('=', limit = 2)
            if (kv.size == 2) kv[0] to URLDecoder.decode(kv[1], "UTF-8") else null
        }.toMap()
        val challenge = q["challenge"]
        val email = q["email"]
        val redirect = q["redirect_uri"]
        if (challenge.isNullOrBlank() || email.isNullOrBlank() || redirect.isNullOrBlank()) {
            throw Fail(400, "Sign-in needs a challenge, an email and a redirect.")
        }
        val code = newId()
        val state = newId()
        codes[code] = PendingCode(challenge, state, email)
        val sep = if ('?' in redirect) '&' else '?'
        return Reply(302, ByteArray(0), location = "$redirect${sep}code=$code&state=$state")
    }

    private fun token(input: JsonObject, now: Instant): Reply {
        val pending = input.str("code")?.let { codes.remove(it) }
        val digest = MessageDigest.getInstance("SHA-256").digest(input.str("verifier").orEmpty().toByteArray())
        val proof = Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
        if (pending == null || pending.state != input.str("state") || proof != pending.challenge) {
            throw Fail(400, "This sign-in could not be verified. Start again from the app.")
        }
        return signIn(logins.getOrPut("email:${pending.email}") { newAccount(pending.email) }, now)
    }

    private fun federated(input: JsonObject, now: Instant): Reply {
        val idToken = input.str("idToken")
        if (idToken.isNullOrBlank()) throw Fail(400, "That sign-in did not go through. Try again.")
        return signIn(logins.getOrPut("${input.str("provider")}:$idToken") { newAccount(null) }, now)
    }

    private fun newAccount(email: String?) = newId().also { accounts[it] = StubAccount(it, email) }

    private fun signIn(accountId: String, now: Instant): Reply {
        val token = newId()
        tokens[token] = accountId
        return reply(buildJsonObject {
            put("token", token)
            put("expiresAt", now.plus(Duration.ofDays(30)).toString())
            put("account", accountJson(accounts.getValue(accountId), now))
        })
    }

    private fun delete(a: StubAccount): Reply {
        accounts.remove(a.accountId)
        logins.values.removeIf { it == a.accountId }
        tokens.values.removeIf { it == a.accountId }
        syncs.remove(a.accountId)
        devices.values.removeIf { it.accountId == a.accountId }
        return ok
    }

    private fun owns(account: StubAccount?, g: GuideData) =
        account?.guides?.contains(id(g)) == true

    private fun guide(id: String, file: Boolean, lang: String?, account: StubAccount?): Reply {
        val g = data.guides.firstOrNull { id(it) == id } ?: throw Fail(404, "There is no such guide.")
        if (!owns(account, g)) throw Fail(403, "Buy this guide to read it.")
        if (file) return Reply(200, g.file.toByteArray(), "application/octet-stream")
        val served = lang?.takeIf { it in g.texts } ?: "en"
        return reply(JsonObject(g.texts.getValue(served) + mapOf("id" to JsonPrimitive(id), "lang" to JsonPrimitive(served))))
    }

    private fun sync(a: StubAccount): Reply {
        val kept = syncs[a.accountId]
        return reply(buildJsonObject {
            put("data", kept?.first ?: JsonNull)
            put("updatedAt", kept?.second?.toString())
            put("devices", devices.values.count { it.accountId == a.accountId })
        })
    }

    private fun installLink(input: JsonObject): Reply {
        val email = input.str("email").orEmpty()
        if (email.count { it == '@' } != 1 || '.' !in email.substringAfter('@')) {
            return reply(buildJsonObject { put("ok", false); put("error", "Please enter a valid email address.") }, 400)
        }
        inbox += InboxItem("install-link", input)
        return reply(buildJsonObject { put("ok", true) })
    }

    /** A blank placeholder chart for a known market and symbol. */
    private fun shot(name: String): Reply {
        val m = Regex("([A-Z]+)-([A-Z0-9]+)\\.png").matchEntire(name)
        val market = m?.let { data.markets.firstOrNull { d -> code(d) == it.groupValues[1] } }
        if (m == null || market == null || m.groupValues[2] !in market.levels) throw Fail(404, "Not found.")
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB), "png", out)
        return Reply(200, out.toByteArray(), "image/png")
    }
}

/** Starts the stand-in on `args[0]` (default 8787) and prints its base URL. */
fun main(args: Array<String>) {
    println(StubServer(args.getOrNull(0)?.toInt() ?: 8787).base)
}
