package com.evvino.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Error envelope `{ "error": string }`. */
@Serializable
data class ApiErrorBody(@SerialName("error") val error: String)
