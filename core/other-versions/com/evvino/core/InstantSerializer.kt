/*
 * Converts java.time.Instant to and from a single text value for kotlinx.serialization, so a
 * property using this serializer is stored as a string.
 */
package com.evvino.core

import java.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Serializes java.time.Instant as its ISO-8601 string. */
object InstantSerializer : KSerializer<Instant> {
    /**
     * Declaring a STRING primitive makes formats such as JSON write a bare quoted string.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Instant", PrimitiveKind.STRING)

    /**
     * Instant.parse throws on malformed text, so decoding fails instead of producing a default.
     */
    override fun deserialize(decoder: Decoder): Instant = Instant.parse(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: Instant) {
        // Instant.toString gives the UTC form ending in Z, which Instant.parse reads back to the
        // same instant.
        encoder.encodeString(value.toString())
    }
}
