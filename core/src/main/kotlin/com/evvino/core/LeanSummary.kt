/*
 * Turns one symbol's levels into a bull or bear flag and a sentence naming the pivot price that
 * would flip it.
 */
package com.evvino.core

/**
 * The plain-English lean of one symbol. `lean` decides when it is "bull" or "bear"; otherwise the close
 * against the pivot, then the signal. Null when there is no pivot line or nothing to read the lean from.
 */
data class LeanSummary(val bull: Boolean, val sentence: String) {
    companion object {
        fun of(s: SymbolLevels): LeanSummary? {
            // The pivot match ignores case. With no pivot line the function returns null before it
            // reads the lean.
            val pivot = s.lines.firstOrNull { it.kind.lowercase() == "pivot" }?.value ?: return null
            val bull = when {
                s.lean?.lowercase() == "bull" -> true
                s.lean?.lowercase() == "bear" -> false
                // A close exactly on the pivot counts as bull; for example, close 100 against
                // pivot 100 gives bull.
                s.close != null -> s.close >= pivot
                // signal is compared case-sensitively, unlike lean.
                s.signal == "tailwind" -> true
                s.signal == "headwind" -> false
                else -> return null
            }
            val p = Prices.level(pivot)
            var sentence = "The lean is on the ${if (bull) "bull" else "bear"} path"
            s.close?.let { c ->
                sentence += ", with the ${Prices.level(c)} close ${if (c >= pivot) "above" else "below"} the $p pivot"
            }
            // The flip runs the other way from the lean: a bull lean flips on a move below the
            // pivot.
            sentence += ". A move ${if (bull) "below" else "above"} $p flips the lean to the ${if (bull) "bear" else "bull"} path."
            return LeanSummary(bull, sentence)
        }
    }
}
