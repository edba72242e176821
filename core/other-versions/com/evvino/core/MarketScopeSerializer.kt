/*
 * Maps MarketScope to and from JSON by handling raw JsonElement trees, so both directions cast to
 * the Json-specific encoder and decoder and need the Json format.
 */
package com.evvino.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * `MarketScope.All` is `"all"` on the wire (lowercase); `MarketScope.Some` is a JSON array
 * of market-code strings, written and read verbatim.
 */
object MarketScopeSerializer : KSerializer<MarketScope> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("MarketScope", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): MarketScope {
        // Reads the whole element first so that its shape, not a declared kind, picks the case.
        val el = (decoder as JsonDecoder).decodeJsonElement()
        return when {
            // The match is exact and case-sensitive: "ALL" falls to the else branch and becomes an
            // empty selection.
            el is JsonPrimitive && el.contentOrNull == "all" -> MarketScope.All
            // JSON nulls are dropped, so ["us",null] gives Some(["us"]); a nested array or object
            // makes jsonPrimitive throw.
            el is JsonArray -> MarketScope.Some(el.mapNotNull { it.jsonPrimitive.contentOrNull })
            else -> MarketScope.Some(emptyList()) // any other shape decodes as an empty selection
        }
    }

    override fun serialize(encoder: Encoder, value: MarketScope) {
        val e = encoder as JsonEncoder
        when (value) {
            // Written in lowercase so that it decodes back to All.
            MarketScope.All -> e.encodeJsonElement(JsonPrimitive("all"))
            is MarketScope.Some -> e.encodeJsonElement(JsonArray(value.codes.map { JsonPrimitive(it) }))
        }
    }
}
