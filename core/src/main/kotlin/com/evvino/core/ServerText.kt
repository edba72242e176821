/*
 * Translates English phrases from the server into the language held in lang. Each language's table
 * is loaded from the classpath on first use and cached for the process. langOf turns a platform
 * locale into a table code, and market and guide copy data objects with their display strings
 * passed through t.
 */
package com.evvino.core

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Translates English server phrases into the active language.
 *
 * Per-language tables are read once from the classpath as
 * `/server-text/{lang}.json`, each mapping an English phrase to its
 * translation. [ServerText.t] resolves a phrase EXACTLY in the table for
 * [lang] and falls back to the English phrase when the table has no entry
 * (or when the table is missing or unreadable).
 */
object ServerText {
    /**
     * Volatile so a language set on one thread is seen by later t calls on other threads; it is
     * read on every call, so changing it switches tables without clearing the cache.
     */
    @Volatile
    var lang: String = "en"

    /**
     * Lookup is by exact string; a phrase with no entry, including every phrase when the table is
     * empty, is returned unchanged.
     */
    fun t(text: String): String = table(lang)[text] ?: text

    private val tables = ConcurrentHashMap<String, Map<String, String>>()

    /**
     * getOrPut caches the result even when it is empty, so a missing or malformed file is read
     * only once and that language then stays English; under concurrent first use the loader may
     * run more than once.
     */
    private fun table(code: String): Map<String, String> = tables.getOrPut(code) {
        runCatching {
            // A missing resource gives null and a parse failure is caught by runCatching; both end
            // as the empty map.
            ServerText::class.java.getResourceAsStream("/server-text/$code.json")?.use {
                Json.decodeFromString(
                    serializer<Map<String, String>>(),
                    it.readBytes().decodeToString(),
                )
            }
        }.getOrNull() ?: emptyMap()
    }

    /**
     * The language code for a platform locale — zh-Hant for the Hant script or
     * Taiwan/HK/Macau, zh-Hans for everything else Chinese, region codes (pt-BR
     * etc.) for languages whose translations vary by region.
     */
    fun langOf(locale: Locale): String {
        val l = locale.language
        // For example, zh with TW gives zh-Hant, zh with CN gives zh-Hans, and pt with no country
        // gives pt-PT; any other language is returned as is, without region.
        return when (l) {
            "zh" -> if (locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO")) "zh-Hant" else "zh-Hans"
            "pt" -> if (locale.country == "BR") "pt-BR" else "pt-PT"
            "es" -> if (locale.country == "MX") "es-MX" else "es"
            "in" -> "id" // legacy Indonesian code
            else -> l
        }
    }

    // ---- per-struct translation ----

    fun market(m: Market): Market = m.copy(
        instruments = t(m.instruments),
        session = t(m.session),
        postedBy = t(m.postedBy),
    )

    /**
     * A null preamble or editions value stays null; links keep every field but their translated
     * title.
     */
    fun guide(g: GuideInfo): GuideInfo = g.copy(
        title = t(g.title),
        intro = t(g.intro),
        disclaimer = t(g.disclaimer),
        sections = g.sections.map { s -> s.copy(heading = t(s.heading), items = s.items.map(::t)) },
        preamble = g.preamble?.let { p -> p.copy(heading = t(p.heading), text = t(p.text)) },
        faqs = g.faqs.map { f -> f.copy(q = t(f.q), a = t(f.a)) },
        freeReading = g.freeReading.copy(
            blurb = t(g.freeReading.blurb),
            links = g.freeReading.links.map { l -> l.copy(title = t(l.title)) },
        ),
        editions = g.editions?.let { e ->
            e.copy(
                currentLabel = t(e.currentLabel),
                updates = t(e.updates),
                edition = e.edition.copy(label = t(e.edition.label)),
                lifetime = e.lifetime.copy(label = t(e.lifetime.label)),
            )
        },
    )

}
