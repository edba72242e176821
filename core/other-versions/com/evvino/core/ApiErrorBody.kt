package com.evvino.core

import kotlinx.serialization.Serializable

/** Error envelope: { "error": "..." }. */
@Serializable
data class ApiErrorBody(val error: String)
