/*
 * Adds a per-source tag to the site link inside caption text before it is shared.
 */
package com.evvino.core

/**
 * Tags the site link in a shared caption with a per-source `?s=` parameter.
 * Captions that already carry the `/get` link pass through untouched.
 */
object ShareLink {
    /**
     * Every occurrence of this host is rewritten, so a caption holding it twice gets two tagged
     * links.
     */
    private const val SITE = "sharesite.example"

    /** Replace the bare site host with `$SITE/get?s=$source`, unless the text
     *  already contains `$SITE/get`. */
    fun tag(text: String, source: String): String =
        if (text.contains("$SITE/get")) text
        else text.replace(SITE, "$SITE/get?s=$source")
}
