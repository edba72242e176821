package com.evvino.core

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** HTTP client for the account/levels/auth API. Failures are mapped to the
 *  shared messages: a 401 → [AppError.SignedOut], other non-2xx → the
 *  server's `error` or [GENERIC], no response at all → [GENERIC]. */
class Api(
    /** Session bearer, sent as `authorization` when present. */
    val token: String? = null,
    /** Base URL the request paths are appended to. */
    val base: String = defaultBase,
) {
    companion object {
        /** The public site URL. */
        const val SITE = "https://vendor-app.example"

        /** The base new clients use when none is given. */
        @Volatile
        var defaultBase: String = "$SITE/api/app"

        /** The calm message shown when a failure has no server prose. */
        const val GENERIC = "Something went wrong. Try again in a minute."
        private val OK = MapSerializer(String.serializer(), JsonElement.serializer())
    }

    // ─── Tuning ───

    /** The live markets. */
    suspend fun markets(): List<Market> = get("markets", MarketsResponse.serializer()).markets

    /** Freshly priced trail levels for one live market. */
    suspend fun levels(market: String): LevelsResponse =
        get("levels/" + market.uppercase(), LevelsResponse.serializer())

    /** When the tuning changes next. */
    suspend fun next(): NextResponse = get("next", NextResponse.serializer())

    // ─── Account ───

    /** Everything the site account knows about the caller. */
    suspend fun me(): Account = get("me", Account.serializer())

    /** Trade the OAuth code the callback page received for a session token. */
    suspend fun exchange(code: String, state: String, verifier: String, platform: String): TokenResponse =
        post("auth/token",
            obj("code" to code, "state" to state, "verifier" to verifier, "platform" to platform),
            TokenResponse.serializer())

    /** Trade a provider identity token for a session. */
    suspend fun federated(provider: String, idToken: String, nonce: String, platform: String): TokenResponse =
        post("auth/federated",
            obj("provider" to provider, "idToken" to idToken, "nonce" to nonce, "platform" to platform),
            TokenResponse.serializer())

    /** End the session (best effort — failures are ignored). */
    suspend fun signOut() {
        runCatching { post("auth/signout", JsonObject(emptyMap()), OK) }
    }

    /** Redeem a Google Play purchase token with the server; [market] is sent when present. */
    suspend fun googlePurchase(purchaseToken: String, market: String?): PurchaseAnswer {
        val body = buildMap {
            put("purchaseToken", purchaseToken)
            if (market != null) put("market", market)
        }
        return post("purchases/google", obj(*body.toList().toTypedArray()), PurchaseAnswer.serializer())
    }

    // ─── Guides ───

    /** The guide library. */
    suspend fun guides(): List<GuideInfo> = get("guides", GuidesResponse.serializer()).guides

    /** One guide's text in [lang]; [purchaseToken] is sent when present. */
    suspend fun guideText(id: String, lang: String, purchaseToken: String?): GuideText {
        val body = buildMap {
            put("lang", lang)
            if (purchaseToken != null) put("purchaseToken", purchaseToken)
        }
        return post("guides/$id/read", obj(*body.toList().toTypedArray()), GuideText.serializer())
    }

    /** One guide's file bytes; [purchaseToken] is sent when present. */
    suspend fun guideFile(id: String, purchaseToken: String?): ByteArray {
        val body = purchaseToken?.let { obj("purchaseToken" to it) } ?: JsonObject(emptyMap())
        return sendBytes("guides/$id/files", body.toString())
    }

    /** Redeem a guide's Google Play purchase by product id. */
    suspend fun googleGuidePurchase(purchaseToken: String, productId: String): GuidePurchaseAnswer =
        post("purchases/google", obj("purchaseToken" to purchaseToken, "productId" to productId), GuidePurchaseAnswer.serializer())

    /** Delete the account. */
    suspend fun deleteAccount() { post("account/delete", JsonObject(emptyMap()), OK) }

    // ─── Devices ───

    /** Register this install for this account's pushes. */
    suspend fun registerDevice(d: DeviceRegistration) {
        val json = lbtJson.encodeToJsonElement(DeviceRegistration.serializer(), d)
        post("devices", json as JsonObject, OK)
    }

    /** Forget an install. */
    suspend fun removeDevice(token: String) { post("devices/remove", obj("token" to token), OK) }

    // ─── Cross-platform sync ───

    /** The account's synced state. */
    suspend fun syncGet(): SyncAnswer = get("sync", SyncAnswer.serializer())

    /** Back the account's state up with a PUT. */
    suspend fun syncPut(d: SyncData): SyncAnswer =
        send("sync", JsonObject(mapOf("data" to lbtJson.encodeToJsonElement(SyncData.serializer(), d))).toString(),
            SyncAnswer.serializer(), "PUT")

    // ─── Reach ───

    /** Send a note to the team; the text is cut to 5000 characters. */
    suspend fun message(topic: String, name: String, email: String, text: String, platform: String, build: String, elapsedMs: Long) {
        post("message", obj(
            "topic" to topic, "name" to name, "email" to email,
            "message" to text.take(5000), "platform" to platform,
            "build" to build, "elapsed" to elapsedMs.toString(),
        ), OK)
    }

    /** Send structured feedback, with its screenshots, to the team. */
    suspend fun feedback(b: FeedbackBody) {
        val body = obj(
            "topic" to b.topic, "email" to b.email, "message" to b.message,
            "platform" to b.platform, "build" to b.build,
            "device" to b.device, "system" to b.system, "elapsed" to b.elapsed,
        ) + ("screenshots" to JsonArray(b.screenshots.map { JsonPrimitive(it) }))
        post("message", JsonObject(body), OK)
    }

    /** Record where the user heard about the app. */
    suspend fun heard(value: String) {
        post("heard", obj("heard" to value), OK)
    }

    /** Download a chart image on the IO dispatcher. */
    suspend fun chartImage(url: String): ByteArray? = withContext(Dispatchers.IO, ChartImageDownload(url))

    // ─── Requests ───

    /** GET `base/<path>` and decode the answer. */
    private suspend fun <T> get(path: String, s: KSerializer<T>): T = send(path, null, s, "GET")

    /** POST a JSON body to `base/<path>` and decode the answer. */
    private suspend fun <T> post(path: String, body: JsonObject, s: KSerializer<T>): T =
        send(path, body.toString(), s, "POST")

    /** Sends a request to `base/<path>` (with [method] only when there is a body),
     *  maps failures to [AppError] and decodes the answer with [s]. */
    private suspend fun <T> send(path: String, body: String?, s: KSerializer<T>, method: String): T =
        withContext(Dispatchers.IO) {
            val conn = URI("${base.trimEnd('/')}/$path").toURL().openConnection() as HttpURLConnection
            try {
                conn.connectTimeout = 20_000
                conn.readTimeout = 20_000
                // Never follow a redirect — the bearer must not replay anywhere
                // it was not headed.
                conn.instanceFollowRedirects = false
                conn.setRequestProperty("accept", "application/json")
                token?.let { conn.setRequestProperty("authorization", "Bearer $it") }
                if (body != null) {
                    conn.requestMethod = method
                    conn.doOutput = true
                    conn.setRequestProperty("content-type", "application/json")
                }

                val status =
                    try { body?.let { b -> conn.outputStream.use { it.write(b.toByteArray()) } }; conn.responseCode }
                    catch (e: IOException) { throw AppError.Server(GENERIC).apply { initCause(e) } }

                val text = (if (status in 200..299) conn.inputStream else conn.errorStream)
                    ?.use { it.readBytes().decodeToString() } ?: ""

                if (status !in 200..299) {
                    // A dead/expired bearer is a sign-out.
                    if (status == 401) throw AppError.SignedOut()
                    // The server speaks { "error": "<prose>" }; anything else
                    // stays off the screen — generic.
                    val msg = runCatching {
                        lbtJson.decodeFromString(ApiErrorBody.serializer(), text).error
                    }.getOrNull()
                    throw AppError.Server(msg ?: GENERIC)
                }
                lbtJson.decodeFromString(s, text)
            } finally {
                conn.disconnect()
            }
        }

    /** POST and read the raw body bytes — the twin of [send], minus the JSON
     *  decode: same bearer, redirect, connectivity, and 401/error mapping. */
    private suspend fun sendBytes(path: String, body: String): ByteArray = withContext(Dispatchers.IO) {
        val conn = URI("${base.trimEnd('/')}/$path").toURL().openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 20_000
            conn.readTimeout = 30_000
            conn.instanceFollowRedirects = false
            token?.let { conn.setRequestProperty("authorization", "Bearer $it") }
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("content-type", "application/json")

            val status =
                try { conn.outputStream.use { it.write(body.toByteArray()) }; conn.responseCode }
                catch (e: IOException) { throw AppError.Server(GENERIC).apply { initCause(e) } }

            if (status !in 200..299) {
                val text = conn.errorStream?.use { it.readBytes().decodeToString() } ?: ""
                if (status == 401) throw AppError.SignedOut()
                val msg = runCatching { lbtJson.decodeFromString(ApiErrorBody.serializer(), text).error }.getOrNull()
                throw AppError.Server(msg ?: GENERIC)
            }
            conn.inputStream.use { it.readBytes() }
        } finally {
            conn.disconnect()
        }
    }

    private fun obj(vararg pairs: Pair<String, String>): JsonObject =
        JsonObject(pairs.associate { (k, v) -> k to JsonPrimitive(v) })
}
