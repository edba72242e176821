/*
 * Builds the JSON request bodies for the usage check-in and for terms acceptance, and advances the
 * active-day count. nextDays compares plain strings, so any difference between the stored and
 * current day string counts as a new day; for example, 0 days with a null last day gives 1.
 */
package com.evvino.core

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Bookkeeping for the anonymous usage counter and the request bodies it sends.
 */
object UsageReport {

    /**
     * The next day count after a check-in on [today].
     *
     * A second check-in on the same day leaves [days] unchanged.
     * [lastDay] is null when no day was stored yet.
     */
    fun nextDays(days: Int, lastDay: String?, today: String): Int =
        if (lastDay == today) days else days + 1

    /**
     * The check-in body: the key, the platform, and the days_active and check_ins counts.
     */
    fun body(key: String, platform: String, daysActive: Int, checkIns: Int): JsonObject = JsonObject(mapOf(
        "key" to JsonPrimitive(key),
        "platform" to JsonPrimitive(platform),
        "days_active" to JsonPrimitive(daysActive),
        "check_ins" to JsonPrimitive(checkIns),
    ))

    /**
     * The terms acceptance body; [installSource] is left out when null.
     */
    fun termsBody(
        installToken: String,
        platform: String,
        button: String,
        language: String,
        appVersion: String,
        termsVersion: String,
        privacyVersion: String,
        installSource: String?,
    ): JsonObject = JsonObject(buildMap {
        // buildMap keeps insertion order, so the fields are serialized in the order they are put
        // here.
        put("installToken", JsonPrimitive(installToken))
        put("platform", JsonPrimitive(platform))
        put("button", JsonPrimitive(button))
        put("language", JsonPrimitive(language))
        put("appVersion", JsonPrimitive(appVersion))
        put("termsVersion", JsonPrimitive(termsVersion))
        put("privacyVersion", JsonPrimitive(privacyVersion))
        // A null source omits the key entirely rather than sending a JSON null.
        if (installSource != null) put("installSource", JsonPrimitive(installSource))
    })
}
