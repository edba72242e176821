/*
 * Wraps one URL string in a value that kotlinx.serialization can encode and decode.
 */
package com.evvino.core

import kotlinx.serialization.Serializable

/**
 * The serialized form has a single field, named url.
 */
@Serializable
data class WebOfferAnswer(val url: String)
