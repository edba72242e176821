package com.evvino.core

import kotlinx.serialization.Serializable

/** Link to the web offer. */
@Serializable
data class WebOfferAnswer(val url: String)
