/*
 * Tests CrashFormat, which turns a throwable into a crash report of ordered property pairs plus a
 * short trace. The report describes the innermost cause, not the wrapper. The signature is a
 * 16-character key that depends on the root exception type and its top frames but not its message.
 * clean and joinCrumbs bound the text that goes into properties.
 */
package com.evvino.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals

class CrashReportTest {
    private fun frames(vararg methods: String) =
        methods.map { StackTraceElement("com.evvino.app.Screen", it, "Screen.kt", 1) }.toTypedArray()

    /**
     * The message holds an email-like text, and neither the expected props nor the trace carry any
     * message text.
     */
    private val inner = IllegalStateException("card ann@mail.example").apply { stackTrace = frames("draw", "render") }
    private val crash = RuntimeException("wrapped", inner)

    @Test
    fun `report of the root cause`() {
        // The blank screen argument comes out as "unknown", the same rule clean applies to
        // whitespace. since_launch is expected as 2_592_000, not the 3_000_000 passed in.
        val report = CrashFormat.report(crash, "levels", "1.2.3", " ", "", "pt-BR", 3_000_000, listOf("home", "levels"), "17.0.15")
        assertEquals(
            listOf(
                "kind" to "error", "area" to "levels", "code" to "IllegalStateException", "where" to "Screen.draw",
                "sig" to CrashFormat.signature(inner), "count" to 1, "build" to "1.2.3", "screen" to "unknown",
                "display_lang" to "pt-BR", "since_launch" to 2_592_000, "crumbs" to "home>levels", "java_version" to "17.0.15",
            ),
            report.props,
        )
        // The trace is the root type's qualified name followed by one line per frame, class plus
        // method.
        assertEquals("java.lang.IllegalStateException\ncom.evvino.app.Screen.draw\ncom.evvino.app.Screen.render", report.trace)
    }

    @Test
    fun `signature groups by root type and top frames`() {
        val sig = CrashFormat.signature(crash)
        assertEquals(16, sig.length)
        // The same type and frames with other message text give the same signature, while changing
        // the type or a single frame changes it.
        assertEquals(sig, CrashFormat.signature(IllegalStateException("other text").apply { stackTrace = frames("draw", "render") }))
        assertNotEquals(sig, CrashFormat.signature(IllegalArgumentException().apply { stackTrace = frames("draw", "render") }))
        assertNotEquals(sig, CrashFormat.signature(IllegalStateException().apply { stackTrace = frames("draw", "layout") }))
    }

    @Test
    fun `clean and crumbs`() {
        // Letters and spaces stay, and é and each parenthesis become one underscore.
        assertEquals("Caf_ _a_", CrashFormat.clean("Café (a)"))
        assertEquals("unknown", CrashFormat.clean("   "))
        // Leading whitespace is trimmed before the length limit, so " abcdef" with limit 3 gives
        // abc.
        assertEquals("abc", CrashFormat.clean(" abcdef", 3))
        val crumbs = listOf("a".repeat(30), "b".repeat(30), "c".repeat(30))
        // Three 30-character crumbs come out as 14, 24 and 24 characters joined by '>', 64
        // characters in all.
        assertEquals("a".repeat(14) + ">" + "b".repeat(24) + ">" + "c".repeat(24), CrashFormat.joinCrumbs(crumbs))
    }
}
