/*
 * Computes a progress fraction and a target instant for a countdown ring. The open time is derived
 * from freeAt plus Schedule.FREE_BEFORE_OPEN_SECONDS. Callers pick the mode with Mode.of and read
 * State.progress and State.target.
 */
package com.evvino.core

import java.time.Duration
import java.time.Instant

/**
 * How far through its window a mode's ring sits, read off the schedule.
 *
 * Open:  the target is the open (freeAt + 5 min); the window starts at proAt, or a
 *        day before the open when proAt is missing.
 * Close: the target is closeAt; the window starts at the open once it has passed,
 *        otherwise at proAt, or at the open when proAt is missing.
 *
 * Returns `progress ∈ [0,1]` and the target instant, or null when there is no usable
 * span (missing boundary, or a target not after the start). Once the target has
 * passed, progress is 1.0 and [State.target] is null.
 */
object RingClock {

    enum class Mode {
        Open, Close;

        /** The toggle's key ("open"/"close"); anything else is open. */
        val key: String get() = name.lowercase()

        companion object {
            // A null or unknown key maps to Open, and so does a differently cased key such as
            // "Close".
            fun of(key: String?): Mode = if (key == "close") Close else Open
        }
    }

    data class State(val progress: Double, val target: Instant?)

    fun state(item: NextResponse.Item, mode: Mode, now: Instant): State? {
        val open = item.freeAt?.plusSeconds(Schedule.FREE_BEFORE_OPEN_SECONDS)
        val (target, start) = when (mode) {
            Mode.Open -> open to (item.proAt ?: open?.minusSeconds(86_400L))
            Mode.Close -> {
                val s = if (open != null && !open.isAfter(now)) open else item.proAt ?: open
                item.closeAt to s
            }
        }
        val t = target ?: return null
        val s = start ?: return null
        /**
         * This also rejects a zero-length span, which would divide by zero below, for example when
         * proAt equals the open.
         */
        if (!t.isAfter(s)) return null
        if (!t.isAfter(now)) return State(1.0, null)
        /**
         * For example, with the start at 10:00, the target at 11:00 and now at 10:15, progress is
         * 15/60 = 0.25. A now before the start gives a negative value, which is clamped to 0.
         */
        val p = Duration.between(s, now).toMillis().toDouble() /
            Duration.between(s, t).toMillis().toDouble()
        return State(p.coerceIn(0.0, 1.0), t)
    }
}
