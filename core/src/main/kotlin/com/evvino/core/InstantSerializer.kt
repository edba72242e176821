/*
 * Lets kotlinx.serialization store java.time.Instant as a single string. serialize writes
 * Instant.toString, and deserialize reads it back with Instant.parse.
 */
package com.evvino.core

import java.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Reads and writes `Instant`s as ISO-8601 strings. */
object InstantSerializer : KSerializer<Instant> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Instant", PrimitiveKind.STRING)
    /**
     * Instant.parse throws DateTimeParseException on malformed text, so one bad stored value fails
     * the whole decode.
     */
    override fun deserialize(decoder: Decoder): Instant = Instant.parse(decoder.decodeString())
    override fun serialize(encoder: Encoder, value: Instant) = encoder.encodeString(value.toString())
}
