/*
 * Sends one POST of a JSON string to a path under an Api's base URL and returns the raw response
 * bytes. It is a suspend function value taking a CoroutineScope, so it can be passed straight to
 * withContext. The connection is set up first, then the body is written, then the status is read.
 * A 401 becomes AppError.SignedOut, and any other non-2xx becomes AppError.Server with the
 * server's error prose or Api.GENERIC.
 */
package com.evvino.core

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.CoroutineScope

internal class SendBytesRequest(
    private val api: Api,
    private val path: String,
    private val body: String,
) : suspend (CoroutineScope) -> ByteArray {
    override suspend fun invoke(scope: CoroutineScope): ByteArray {
        // Trailing slashes on base are trimmed so the path joins with exactly one slash, e.g. base
        // "…/api/app/" with path "guides/x/files" gives "…/api/app/guides/x/files".
        val http = URI("${api.base.trimEnd('/')}/$path").toURL().openConnection() as HttpURLConnection
        try {
            http.apply {
                connectTimeout = 20_000
                readTimeout = 30_000
                // With redirects off, a 3xx reply lands in the non-2xx branch below instead of
                // carrying the bearer to another location.
                instanceFollowRedirects = false
                api.token?.let { setRequestProperty("authorization", "Bearer $it") }
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("content-type", "application/json")
            }
            http.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // Only reading the status is wrapped here: a failure becomes the generic Server error,
            // with the IOException kept as its cause.
            val status = try {
                http.responseCode
            } catch (e: IOException) {
                throw AppError.Server(Api.GENERIC).apply { initCause(e) }
            }
            if (status !in 200..299) {
                // A missing error stream reads as empty text, which fails the JSON decode below
                // and falls back to Api.GENERIC.
                val text = http.errorStream?.use { it.readBytes().decodeToString() }.orEmpty()
                if (status == 401) throw AppError.SignedOut()
                throw AppError.Server(
                    runCatching { lbtJson.decodeFromString(ApiErrorBody.serializer(), text).error }.getOrNull()
                        ?: Api.GENERIC,
                )
            }
            return http.inputStream.use { it.readBytes() }
        } finally {
            http.disconnect()
        }
    }
}
