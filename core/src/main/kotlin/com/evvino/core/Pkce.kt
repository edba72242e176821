package com.evvino.core

import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/**
 * PKCE (RFC 7636) for the licence exchange. [make] mints the verifier/challenge
 * for one attempt; [startUrl] builds the browser URL; [callback] parses
 * `code`/`state` out of the return deep-link's query.
 */
data class Pkce(val verifier: String, val challenge: String) {
    companion object {
        /** Mint a fresh attempt: a random verifier and its S256 challenge. */
        fun make(): Pkce {
            val raw = ByteArray(32)
            SecureRandom().nextBytes(raw)
            val verifier = b64(raw)
            val challenge = b64(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
            return Pkce(verifier, challenge)
        }

        private fun b64(b: ByteArray) =
            Base64.getUrlEncoder().withoutPadding().encodeToString(b)

        /** The /app/auth/start URL for the given challenge and redirect. */
        fun startUrl(challenge: String, redirect: String): String =
            "https://vendor.example/app/auth/start" +
                "?challenge=$challenge&challenge_method=S256&redirect_uri=${URLEncoder.encode(redirect, "UTF-8")}"

        /** Parse `code` and `state` out of the return deep-link's query string. */
        fun callback(query: String?): Pair<String, String>? {
            if (query == null) return null
            val q = query.split("&").mapNotNull {
                val kv = it.split("=", limit = 2)
                if (kv.size == 2) kv[0] to URLDecoder.decode(kv[1], "UTF-8") else null
            }.toMap()
            val code = q["code"] ?: return null
            val state = q["state"] ?: return null
            return code to state
        }
    }
}
