package com.evvino.core

import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.CoroutineScope

/**
 * Downloads one chart image asset from an accepted asset URL.
 *
 * Returns null when the URL is not accepted, the response is not 2xx, or the request fails.
 * A dev build with a loopback/emulator API base also allows images served under that same
 * local host's `/shot/` path.
 */
internal class ChartImageDownload(private val url: String) : suspend (CoroutineScope) -> ByteArray? {
    override suspend fun invoke(scope: CoroutineScope): ByteArray? {
        val base = Api.defaultBase
        val localDev = base.startsWith("http://10.0.2.2:") ||
            base.startsWith("http://127.0.0.1:")
        val accepted = url.startsWith("https://reports.example/report-assets/") ||
            (localDev && url.startsWith(base.substringBefore("/api/") + "/shot/"))
        if (!accepted) return null
        return runCatching {
            val connection = (URI(url).toURL().openConnection() as HttpURLConnection)
            try {
                connection.connectTimeout = 20_000
                connection.readTimeout = 30_000
                connection.instanceFollowRedirects = false
                if (connection.responseCode !in 200..299) return@runCatching null
                connection.inputStream.use { it.readBytes() }
            } finally {
                connection.disconnect()
            }
        }.getOrNull()
    }
}
