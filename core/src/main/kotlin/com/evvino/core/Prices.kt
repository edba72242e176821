package com.evvino.core

import java.math.BigDecimal
import java.math.RoundingMode

/** Price formatting: round half-up at 2dp and drop trailing zeros. */
object Prices {
    /** "499", "4.9" — no ".00" on a whole price. */
    fun level(v: Double): String =
        BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}
