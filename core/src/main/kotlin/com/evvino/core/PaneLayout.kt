/*
 * Turns a window's pixel size, density and optional fold into one Result of pixel distances,
 * keeping no state between calls. The fold is checked first, and the width test applies only when
 * no usable fold is present.
 */
package com.evvino.core

/**
 * The big-screen layout engine: the single decision of how the app lays out
 * for a given window. Pure function of the available area and any fold, so
 * every rule can be tested without a device.
 *
 * Rules, in order:
 *  1. A **fold that separates the display** lays the panes out across that
 *     seam — side-by-side across a vertical fold, stacked across a horizontal
 *     one.
 *  2. A **wide** landscape window splits into a two-pane workspace, with a
 *     thin divider between the panes.
 *  3. Everything else is a **compact** single column.
 */
object PaneLayout {
    /**
     * A fold (hinge): its rect within the window, and whether it actually
     * divides the display into two surfaces.
     */
    data class Fold(
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float,
        val separating: Boolean,
    ) {
        /** A vertical hinge (a book opens left/right) vs a horizontal one. */
        val vertical: Boolean get() = bottom - top >= right - left
    }

    /**
     * Stacked comes only from a horizontal fold, while SideBySide comes from a vertical fold or
     * the wide rule.
     */
    enum class Kind { Single, SideBySide, Stacked }

    /** Width, in dp, from which a landscape window gets two panes. */
    const val WIDE_DP = 840f

    /** The starting share of the first pane in the wide layout. */
    const val FIRST_SHARE = 0.42f

    /** The pane divider thickness, in dp. */
    const val DIVIDER_DP = 1f

    /**
     * A laid-out split. The distances are measured from the window edges, in px:
     * [first] of leading/top space, a [gap] seam, then [second].
     * Single has only [first].
     */
    data class Result(val kind: Kind, val first: Float, val gap: Float, val second: Float)

    fun compute(widthPx: Float, heightPx: Float, density: Float, fold: Fold?): Result {
        if (fold != null && fold.separating) {
            // The fold must lie strictly inside the window, and a square fold counts as vertical.
            // A fold touching an edge falls through to the size rules.
            if (fold.vertical && fold.left > 0f && fold.right < widthPx) {
                return Result(Kind.SideBySide, fold.left, fold.right - fold.left, widthPx - fold.right)
            }
            if (!fold.vertical && fold.top > 0f && fold.bottom < heightPx) {
                return Result(Kind.Stacked, fold.top, fold.bottom - fold.top, heightPx - fold.bottom)
            }
        }

        /**
         * For example, 2000px at density 2 gives 1000dp, which clears WIDE_DP.
         */
        val widthDp = widthPx / density
        return if (widthDp >= WIDE_DP && widthPx > heightPx) {
            val gap = DIVIDER_DP * density
            // The divider is removed before sharing. At 2000px and density 2, gap is 2, first is
            // 1998 × 0.42 = 839.16 and second is 1158.84, which sum back to 2000.
            val first = (widthPx - gap) * FIRST_SHARE
            Result(Kind.SideBySide, first, gap, widthPx - gap - first)
        } else {
            // Single carries the full width in first, whatever the height, with zero gap and
            // second.
            Result(Kind.Single, widthPx, 0f, 0f)
        }
    }
}
