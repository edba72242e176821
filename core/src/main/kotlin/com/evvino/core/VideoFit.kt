/*
 * Sizes a video box for a window. Within about a 4% aspect mismatch the box equals the window and
 * the picture is stretched to fit. Past that, one axis grows, and clipped and fills measure the
 * resulting crop.
 */
package com.evvino.core

/**
 * Aspect-fill geometry that tolerates a small aspect mismatch.
 */
object VideoFit {
    /** Aspect mismatch accepted without stretching. */
    const val TOLERANCE = 0.04

    /** Largest fraction that may be clipped. */
    const val MAX_CLIP = 0.12

    data class Box(val width: Float, val height: Float) {
        /** Outer stretch factor. */
        fun stretch(fileAspect: Float): Float =
            (width / height) / fileAspect
    }

    /**
     * An aspect-fill box that only grows past a mismatch of [TOLERANCE].
     */
    fun box(windowW: Float, windowH: Float, fileAspect: Float): Box {
        val r = (windowW / windowH) / fileAspect
        // Example: a 1920x1080 window with a 1.5 file aspect gives r≈1.185, so the height grows by
        // about 1.185/1.04≈1.140 to roughly 1231, clipping about 12.2%, so fills is false.
        return if (r >= 1f) Box(windowW, windowH * kotlin.math.max(1f, r / (1f + TOLERANCE.toFloat())))
        else Box(windowW * kotlin.math.max(1f, 1f / ((1f + TOLERANCE.toFloat()) * r)), windowH)
    }

    /** Largest fraction of the box cropped off by the window. */
    fun clipped(windowW: Float, windowH: Float, fileAspect: Float): Float {
        val b = box(windowW, windowH, fileAspect)
        // Only one axis ever grows, so the other term is zero and the max picks the cropped axis.
        return kotlin.math.max(1f - windowW / b.width, 1f - windowH / b.height)
    }

    /** True when the fill clips no more than [MAX_CLIP], with a small slack for rounding. */
    fun fills(windowW: Float, windowH: Float, fileAspect: Float): Boolean =
        clipped(windowW, windowH, fileAspect) <= MAX_CLIP + 1e-4f
}
