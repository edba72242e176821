/*
 * Converts a MarketScope to and from JSON: the string "all" stands for every market, and an array
 * lists the chosen market codes. Both directions cast to the JSON decoder and encoder, so any
 * non-JSON format fails with a ClassCastException.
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

object MarketScopeSerializer : KSerializer<MarketScope> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("MarketScope", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): MarketScope {
        // The whole element is read first so the code can tell a string from an array before
        // picking a case.
        val el = (decoder as JsonDecoder).decodeJsonElement()
        return when {
            el is JsonPrimitive && el.contentOrNull == "all" -> MarketScope.All
            // A JSON null entry is dropped, so ["US", null, "JP"] gives Some(["US", "JP"]), while
            // an object or array entry makes jsonPrimitive throw.
            el is JsonArray -> MarketScope.Some(el.mapNotNull { it.jsonPrimitive.contentOrNull })
            // Any other shape decodes as scoped to no markets.
            else -> MarketScope.Some(emptyList())
        }
    }

    override fun serialize(encoder: Encoder, value: MarketScope) {
        val e = encoder as JsonEncoder
        when (value) {
            // All is written as "all", which deserialize maps back to All.
            MarketScope.All -> e.encodeJsonElement(JsonPrimitive("all"))
            is MarketScope.Some -> e.encodeJsonElement(JsonArray(value.codes.map { JsonPrimitive(it) }))
        }
    }
}
