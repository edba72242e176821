/*
 * Posts the install-link body to Api's base URL on the IO dispatcher and reduces the reply to a
 * boolean.
 */
@file:JvmName("DesktopInstallLinkKt")

package com.evvino.core

import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** POST to the worker `/install-link`; returns true only on a 200 {ok:true}. */
suspend fun Api.sendInstallLink(email: String, source: String, platform: String, language: String): Boolean =
    withContext(Dispatchers.IO) {
        // Trailing slashes on base are removed so the path joins with exactly one slash.
        val conn = (URI(base.trimEnd('/') + "/install-link").toURL().openConnection() as HttpURLConnection)
        try {
            conn.connectTimeout = 20_000; conn.readTimeout = 20_000
            // Redirects are not followed, so a 3xx reply yields false.
            conn.instanceFollowRedirects = false
            conn.setRequestProperty("accept", "application/json"); conn.setRequestProperty("content-type", "application/json")
            conn.requestMethod = "POST"; conn.doOutput = true
            conn.outputStream.use { it.write(DesktopInstallLink.body(email, source, platform, language).toByteArray()) }
            val success = conn.responseCode in 200..299
            val stream = if (success) conn.inputStream else conn.errorStream
            val text = stream?.use { it.readBytes().decodeToString() }.orEmpty()
            // A 2xx other than 200 still fails, and "ok": true is found by regex in the raw text
            // rather than parsed.
            conn.responseCode == 200 && Regex("\"ok\"\\s*:\\s*true").containsMatchIn(text)
        } catch (_: Exception) { false }     // request failure -> false
        finally { conn.disconnect() }
    }
