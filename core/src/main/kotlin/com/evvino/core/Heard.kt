/*
 * Supplies the "where did you hear about us" choices and reorders them for each device class.
 * forDevice picks a lead order of values, then looks up each value's label in options.
 */
package com.evvino.core

/** The "where did you hear about us" options. Labels are English. */
object Heard {
    /** (value, label) pairs. */
    val options: List<Pair<String, String>> = listOf(
        "google" to "Google",
        "ai" to "ChatGPT, Claude or another AI",
        "friend" to "A friend",
        "reddit" to "Reddit",
        "x" to "X (Twitter)",
        "youtube" to "YouTube",
        "substack" to "Substack",
        "other" to "Other",
    )

    /** The options reordered for the device class. "other" is always last. */
    fun forDevice(deviceClass: String): List<Pair<String, String>> {
        // The match is exact, so any other device class falls to the else order, which leads with
        // reddit.
        val lead = when (deviceClass) {
            "chromebook" -> listOf("google", "ai", "youtube", "substack", "reddit", "x", "friend")
            "android_tablet" -> listOf("youtube", "google", "ai", "substack", "reddit", "x", "friend")
            else -> listOf("reddit", "x", "google", "ai", "youtube", "friend", "substack")
        }
        val byValue = options.toMap()
        // getValue throws if a lead value is missing from options, so the two lists must change
        // together. "other" is appended here, so listing it in a lead order would show it twice.
        return lead.map { it to byValue.getValue(it) } + ("other" to byValue.getValue("other"))
    }
}
