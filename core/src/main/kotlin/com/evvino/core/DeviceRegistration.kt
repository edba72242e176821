/*
 * Holds one device's push registration (token, markets, alert flags, locale, build); @Serializable
 * lets kotlinx.serialization encode it.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

@Serializable
data class DeviceRegistration(
    val platform: String,
    val token: String,
    val markets: List<String>,
    val alertPro: Boolean,
    val alertFree: Boolean,
    val alertScope: String,
    val locale: String,
    val build: String,
)
