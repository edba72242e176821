/*
 * Checks that Api calls to an address where nothing listens fail with AppError.Server carrying the
 * generic message, for GET and POST alike.
 */
package com.evvino.core

import java.net.ServerSocket
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.coroutines.runBlocking

class NoServerTest {
    @Test
    fun `GET and POST with no server give the generic message`() = runBlocking<Unit> {
        // Binding port 0 and closing the socket gives a local port that nothing is listening on,
        // so the connections are refused.
        val port = ServerSocket(0).use { it.localPort }
        val api = Api(token = "t", base = "http://127.0.0.1:$port/api/app")
        for (call in listOf<suspend () -> Unit>({ api.markets() }, { api.heard("x") }, { api.guideFile("tts_guide", null) })) {
            assertEquals(Api.GENERIC, assertFailsWith<AppError.Server> { call() }.message)
        }
    }
}
