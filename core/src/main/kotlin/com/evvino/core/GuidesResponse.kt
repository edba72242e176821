package com.evvino.core

import kotlinx.serialization.Serializable

/** Top-level response envelope listing the available guides. */
@Serializable
data class GuidesResponse(
    val guides: List<GuideInfo>,
)
