/*
 * Serializable market response; report, symbols and chart default to null when absent.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

@Serializable
data class LevelsResponse(
    val market: String,
    val access: String,
    val pro: Boolean,
    val report: ReportInfo? = null,
    val symbols: Map<String, SymbolLevels>? = null,
    val chart: String? = null,
) {
    /**
     * Only an exact pro or free access value counts as open; the pro flag is not consulted.
     */
    val isOpen: Boolean get() = access == "pro" || access == "free"
}
