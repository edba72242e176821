/*
 * Picks a device class string from the first matching branch, so branch order decides overlapping
 * flags.
 */
package com.evvino.core

/**
 * Maps the device form factor to a device class.
 *
 * Form factor beats width: a Chromebook is always "chromebook", whatever
 * its smallestWidthDp. Otherwise a smallestWidthDp of 600 or more is
 * "android_tablet", anything smaller "android_phone".
 *
 * Wearables get no class (null).
 *
 * Pure function with no Android dependencies.
 */
object DeviceClass {

    fun of(chromebook: Boolean, wear: Boolean, smallestWidthDp: Int): String? = when {
        // Checked before chromebook, so wear true returns null even when chromebook is also true.
        wear -> null
        chromebook -> "chromebook"
        // The bound is inclusive: 600 gives android_tablet, 599 gives android_phone.
        smallestWidthDp >= 600 -> "android_tablet"
        else -> "android_phone"
    }
}
