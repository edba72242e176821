/*
 * Holds prices per plan row and billing column; rows() keeps PlanRow entries in declared order
 * that have any priced column, and hasAny() reports whether any cell exists.
 */
package com.evvino.core

/**
 * Price cells keyed by plan row and billing column. `offer25` lists the rows
 * marked with the 25% offer.
 */
data class PriceTable(
    val cells: Map<Pair<PlanRow, BillingCol>, PriceCell>,
    val offer25: Set<PlanRow> = emptySet(),
) {
    /**
     * Returns null when the table has no price for that row and column pair.
     */
    fun cell(row: PlanRow, col: BillingCol): PriceCell? = cells[row to col]

    /** Rows that carry at least one price; without `twoPlans` only the `Both` row is considered. */
    fun rows(twoPlans: Boolean = true): List<PlanRow> = PlanRow.entries.filter { row ->
        (twoPlans || row == PlanRow.Both) &&
            BillingCol.entries.any { col -> cell(row, col) != null }
    }

    fun hasAny(): Boolean = cells.isNotEmpty()
}
