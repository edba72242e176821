/*
 * Shares one header name so every caller spells it identically.
 */
@file:JvmName("ApiKt")

package com.evvino.core

import kotlinx.serialization.json.Json

const val INSTALL_HEADER = "x-lbt-install"

/** The JSON settings every API answer is read with; the server's answers carry fields these classes don't hold. */
val lbtJson: Json = Json { ignoreUnknownKeys = true }
