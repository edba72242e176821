package com.evvino.core

/**
 * "How did you hear about us?" — single-select options in display order.
 * The first value is the stored lower-case key; the second is the English
 * label the user reads.
 */
object Heard {
    /**
     * List order is display order. Keys are the stored values, so they must stay unique and
     * lower-case.
     */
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
}
