/*
 * Reads and writes a Market through MarketWire, reusing its descriptor so the JSON fields match
 * MarketWire's. Labels are rewritten only when decoding, and every other field is copied through
 * unchanged.
 */
package com.evvino.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object MarketSerializer : KSerializer<Market> {
    override val descriptor: SerialDescriptor = MarketWire.serializer().descriptor

    override fun deserialize(decoder: Decoder): Market {
        val w = decoder.decodeSerializableValue(MarketWire.serializer())
        // A "US" row always decodes as "US Indices", so {code "US", label "United States"} loses
        // its label, while encode writes the label unchanged.
        return Market(w.code, if (w.code == "US") "US Indices" else w.label, w.region, w.instruments, w.exchange, w.session, w.postedBy, w.symbols)
    }

    override fun serialize(encoder: Encoder, value: Market) =
        encoder.encodeSerializableValue(MarketWire.serializer(), MarketWire(value.code, value.label, value.region, value.instruments, value.exchange, value.session, value.postedBy, value.symbols))
}
