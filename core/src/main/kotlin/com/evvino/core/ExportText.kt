/*
 * Builds one comma-separated line from role and price, adding touches and, for plans, volume.
 */
package com.evvino.core

/** Formats one exported level as a text line. */
object ExportText {
    fun level(role: String, price: String, touches: Int?, volume: Double?, plan: Boolean): String {
        val parts = mutableListOf("$role $price")
        touches?.let { parts += "$it touches" }
        // Volume needs both plan and a value.
        if (plan && volume != null) parts += "volume ${ReportText.volume(volume)}"
        return parts.joinToString(", ")
    }
}
