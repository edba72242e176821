package com.evvino.core

import kotlinx.serialization.Serializable

/** Sync response: the synced [data], its [updatedAt] stamp and a [devices] count. */
@Serializable
data class SyncAnswer(
    val data: SyncData? = null,
    val updatedAt: String? = null,
    val devices: Int = 0,
)
