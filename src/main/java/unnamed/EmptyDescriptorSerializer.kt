/*
 * Singleton decoder with an empty serializers module; a structure decoded through it ends before
 * reading any element, so a generated deserializer sees no fields.
 */
package unnamed

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

// Decoder that reports no elements to read.
@OptIn(ExperimentalSerializationApi::class)
object EmptyDescriptorSerializer : AbstractDecoder() {
    override val serializersModule: SerializersModule = EmptySerializersModule()

    /**
     * Returning DECODE_DONE on the first call ends the element loop at once.
     */
    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        return CompositeDecoder.DECODE_DONE
    }
}
