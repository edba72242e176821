/*
 * Keeps two separate fade deadlines, one for the control overlay and one for the Get started
 * affordance, plus paused and ended flags that keep both visible whenever either is set. Every
 * method takes the caller's clock time in seconds. A tap should go through press before its action
 * is decided, so the armed flags record visibility from before the tap's own extension.
 */
package com.evvino.core

/**
 * Behaviour of the video's auto-hiding controls.
 *
 * Controls fade a short time after the last touch but never while the video is paused or on its ending screen, and taps made while they were invisible do not act on them. Timestamps are in seconds.
 */
class VideoControls(start: Double) {
    /**
     * At construction the overlay hides 1 s after start and Get started after 3 s; later touches
     * give both 3 s.
     */
    private var controlsUntil = start + 1.0
    private var startUntil = start + 3.0

    var paused: Boolean = false
        private set
    var ended: Boolean = false
        private set

    /**
     * Whether the controls and the Get started affordance were visible at the last press.
     */
    private var skipArmed = true
    private var startArmed = true

    /**
     * Shows the controls and extends their lifetime.
     */
    fun touch(t: Double) {
        controlsUntil = t + 3.0
        startUntil = t + 3.0
    }

    fun pause() {
        paused = true
    }

    fun resume(t: Double) {
        paused = false
        touch(t)
    }

    fun finish() {
        ended = true
        // Clearing paused leaves ended alone in keeping the controls up; leaveEnd and restart
        // clear both flags.
        paused = false
    }

    fun leaveEnd(t: Double) {
        ended = false
        paused = false
        touch(t)
    }

    /**
     * Replays from the start.
     */
    fun restart(t: Double) {
        ended = false
        paused = false
        // Restart reuses the construction deadlines, so the overlay hides after 1 s rather than
        // the 3 s a touch gives.
        controlsUntil = t + 1.0
        startUntil = t + 3.0
    }

    /**
     * Whether the control overlay may be drawn at [t].
     */
    fun controlsVisible(t: Double) = ended || paused || t < controlsUntil

    /**
     * Whether the central Get started affordance may be drawn at [t].
     */
    fun getStartedVisible(t: Double) = ended || paused || t < startUntil

    /**
     * The fade animation length for the control overlay.
     */
    val fadeMillis: Int get() = if (paused || ended) 0 else FADE_MS

    /**
     * Captures tap eligibility before a tap or touch extends the fade timeout.
     */
    fun press(t: Double) {
        // Example: after a touch at t=1 the deadline is 4, so a press at t=5 finds the overlay
        // hidden and disarms it, then touch extends the deadline to 8; that tap only reveals the
        // controls.
        skipArmed = controlsVisible(t)
        startArmed = getStartedVisible(t)
        touch(t)
    }

    /**
     * skipActs also requires showsSkip, so skip never acts on the ending screen, while controlsAct
     * ignores ended.
     */
    val skipActs: Boolean get() = showsSkip && skipArmed

    val controlsAct: Boolean get() = skipArmed

    val getStartedActs: Boolean get() = startArmed

    val showsPause: Boolean get() = !ended

    val showsSkip: Boolean get() = !ended

    val showsReplay: Boolean get() = ended

    val showsForward5: Boolean get() = !ended

    val showsBack5: Boolean get() = true

    companion object {
        /** The fade animation length of the control overlay. */
        const val FADE_MS = 300
    }
}
