package com.evvino.core

/**
 * One plan-card price cell: the headline total plus an optional per-month figure.
 */
data class PriceCell(
    val total: String,
    val perMonth: String? = null,
)
