/*
 * Turns a throwable into an anonymized crash report: root picks the innermost cause, signature
 * hashes its type and top frames into a grouping key, trace lists them cleaned, and report gathers
 * these with caller context as ordered properties. Free text passes through clean before it
 * leaves.
 */
package com.evvino.core

/**
 * Anonymized crash grouping. Builds the properties and a cleaned trace for a crash report.
 * Identifiers are scrubbed to ASCII letters, digits and a few punctuation characters.
 */
object CrashFormat {
    /**
     * Other characters become '_', so "Café" gives "Caf_"; trimming happens before truncation, and
     * blank input yields "unknown".
     */
    fun clean(s: String, max: Int = 64): String =
        s.map { if (it.isLetterOrDigit() && it.code < 128 || it in "_$.<>+:- ") it else '_' }
            .joinToString("").trim().take(max).ifEmpty { "unknown" }

    private fun frame(e: StackTraceElement): String =
        clean("${e.className}.${e.methodName}", 120)

    /** Walks to the innermost cause (the root), at most eight levels deep. */
    fun root(t: Throwable): Throwable {
        var c = t
        var n = 0
        // A cause that references itself stops the walk, and the post-increment allows at most
        // eight hops.
        while (c.cause != null && c.cause !== c && n++ < 8) c = c.cause!!
        return c
    }

    /** Stable 16-hex fingerprint of the root throwable type + its top five frames. */
    fun signature(t: Throwable): String {
        val r = root(t)
        val raw = r.javaClass.name + r.stackTrace.take(5).joinToString("|") { "${it.className}.${it.methodName}" }
        // Deterministic 64-bit polynomial hash (base 31) -> 16 hex chars.
        var h = 1125899906842597L
        for (c in raw) { h = 31 * h + c.code }
        // Long arithmetic wraps on overflow; short positive hashes are zero-padded, and takeLast
        // never trims because a Long prints at most 16 hex digits.
        return java.lang.Long.toHexString(h).takeLast(16).padStart(16, '0')
    }

    /** Cleaned trace of the root throwable: its type, then up to nine frames. */
    fun trace(t: Throwable): String {
        val r = root(t)
        val lines = ArrayList<String>()
        lines.add(clean(r.javaClass.name, 120))
        for (el in r.stackTrace.take(9)) lines.add(frame(el))
        return lines.joinToString("\n")
    }

    data class Report(val props: List<Pair<String, Any>>, val trace: String)

    fun report(
        t: Throwable, area: String, build: String, screen: String?, osBuild: String?,
        displayLang: String?, sinceLaunchSeconds: Long, crumbs: List<String>, runtimeVersion: String?,
        kind: String = "error",
    ): Report {
        val r = root(t)
        /**
         * An empty stack trace gives "unknown"; otherwise the top frame's class is cut to its
         * simple name.
         */
        val codeTop = r.stackTrace.firstOrNull()?.let { "${it.className.substringAfterLast('.')}.${it.methodName}" } ?: "unknown"
        val props = mutableListOf<Pair<String, Any>>(
            "kind" to kind,
            "area" to clean(area, 64),
            "code" to clean(r.javaClass.simpleName.ifEmpty { r.javaClass.name }, 64),
            "where" to clean(codeTop, 64),
            "sig" to signature(t),
            "count" to 1,
            "build" to clean(build, 64),
        )
        /**
         * A blank but non-null screen is still added, cleaned to "unknown".
         */
        if (screen != null) props.add("screen" to clean(screen, 64))
        if (!osBuild.isNullOrBlank()) props.add("os_build" to clean(osBuild, 64))
        if (!displayLang.isNullOrBlank()) props.add("display_lang" to clean(displayLang, 64))
        // Capped at 30 days.
        props.add("since_launch" to sinceLaunchSeconds.coerceIn(0L, 2592000L).toInt())
        if (crumbs.isNotEmpty()) props.add("crumbs" to joinCrumbs(crumbs))
        if (!runtimeVersion.isNullOrBlank()) props.add("java_version" to clean(runtimeVersion, 64))
        return Report(props, trace(t))
    }

    /** Keeps only the most recent crumbs when the joined text exceeds 64 characters. */
    fun joinCrumbs(c: List<String>): String {
        // Each crumb is cut to 24 characters first, so three full ones join to 74 characters. The
        // 10 leading characters then drop, and the oldest crumb remains only as a fragment.
        val s = c.joinToString(">") { clean(it, 24) }
        return if (s.length <= 64) s else s.takeLast(64)
    }
}
