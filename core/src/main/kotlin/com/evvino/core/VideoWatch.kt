/*
 * Accumulates watched seconds and the furthest playhead from a stream of update ticks, and reports
 * them as whole seconds and a percentage through props. The first tick only sets the baseline, and
 * each later tick credits the interval since the previous one.
 */
package com.evvino.core

/**
 * Playback accounting for how much of a video was watched.
 *
 * Watched time is the playing intervals between ticks, each capped at [MAX_GAP], so a seek
 * or a stall is not counted as watched. Furthest-reached is the high-water position.
 */
class VideoWatch {
    private var lastWall: Double? = null
    private var lastPlaying = false
    private var watched = 0.0
    private var furthest = 0.0

    /**
     * Accounts one playhead tick at [wall] (seconds) showing [position]
     * seconds in, with [playing] true while the video is actually running.
     */
    fun update(wall: Double, position: Double, playing: Boolean) {
        // The interval is credited according to the previous tick's playing flag. For example,
        // ticks at 10.0 and 10.4 add 0.4, a 5 s gap adds only 1.0, and a backward clock adds 0.
        lastWall?.let { last ->
            if (lastPlaying) watched += (wall - last).coerceIn(0.0, MAX_GAP)
        }
        // NaN or infinite positions are ignored, and seeking backward never lowers the mark.
        if (position.isFinite() && position > furthest) furthest = position
        lastWall = wall
        lastPlaying = playing
    }

    /**
     * Truncates toward zero, so 2.9 watched seconds reports 2.
     */
    fun watchedSecs(): Int = watched.toInt()

    fun furthestSecs(): Int = furthest.toInt()

    /** Furthest position as a percentage of [length], clamped to 0–100. */
    fun percent(length: Double): Int =
        if (length > 0) (furthest / length * 100).toInt().coerceIn(0, 100) else 0

    /** The three video properties for reporting. */
    fun props(length: Double): List<Pair<String, Any>> = listOf(
        "watched_secs" to watchedSecs(),
        "furthest_secs" to furthestSecs(),
        "percent" to percent(length),
    )

    companion object {
        /** Longest span between two ticks that counts as watched. */
        const val MAX_GAP = 1.0
    }
}
