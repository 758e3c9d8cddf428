/*
 * Converts between JSON and plain Kotlin values typed as Any. Decoding reads a JsonElement and
 * turns objects into maps, arrays into lists and primitives into String, Boolean, Int, Float or
 * Double. Encoding writes those same kinds back. deserialize handles the top-level element itself
 * and hands nested elements to convertElement, which recurses. Maps are encoded through
 * MapSerializer with this object as the value serializer, so nested values come back through
 * serialize.
 */
package unnamed

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.float
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull

// define custom Any serializer
object AnySerializer : KSerializer<Any> {
    /**
     * The descriptor gives no fixed structure; the shape is decided per value at run time.
     */
    @OptIn(InternalSerializationApi::class)
    override val descriptor: SerialDescriptor = buildSerialDescriptor("Any", SerialKind.CONTEXTUAL)

    // converts a JSON element into plain maps, lists and primitive values
    fun convertElement(value: JsonElement): Any = when (value) {
        is JsonObject -> value.mapValues { convertElement(it.value) }
        is JsonArray -> value.map { convertElement(it) }
        is JsonPrimitive -> {
            // Quoted JSON text stays a String even when it looks like a number, so "42" is kept as
            // text.
            if (value.isString) {
                value.content
            } else {
                // The order of tests decides the type. 42 becomes Int. 1.5 becomes Float, because
                // 1.5f prints as 1.5. 1e3 becomes Double 1000.0, because the Float prints as
                // 1000.0, which differs from its text.
                when {
                    value.booleanOrNull != null -> value.boolean
                    value.intOrNull != null -> value.int
                    // A Float only where it reads back as the same text; other numbers, such as
                    // 1700000000000, would lose digits and go on to Double.
                    value.floatOrNull?.toString() == value.content -> value.float
                    // Numbers outside Int range also land here: 3000000000 reads as Float 3.0E9,
                    // which prints differently, so it becomes Double. A JSON null fails every test
                    // and throws.
                    value.doubleOrNull != null -> value.double
                    else -> throw SerializationException(
                        "Unknown primitive type"
                    )
                }
            }
        }
    }

    /**
     * Reads the whole input as one JsonElement first, so only a Json decoder can supply it. The
     * branches then match convertElement's rules.
     */
    override fun deserialize(decoder: Decoder): Any {
        return when (val input = decoder.decodeSerializableValue(JsonElement.serializer())) {
            is JsonObject -> input.mapValues { convertElement(it.value) }
            is JsonArray -> input.map { convertElement(it) }
            is JsonPrimitive -> {
                if (input.isString) {
                    input.content
                } else {
                    when {
                        input.booleanOrNull != null -> input.boolean
                        input.intOrNull != null -> input.int
                        input.floatOrNull?.toString() == input.content -> input.float
                        input.doubleOrNull != null -> input.double
                        else -> throw SerializationException("Unknown primitive type")
                    }
                }
            }
        }
    }

    /**
     * The casts below follow a type check, but map keys are cast to String without one.
     */
    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: Any) {
        // Only String, Int, Float, Double, Boolean, lists and maps are written; any other type
        // throws SerializationException.
        when (value) {
            is String -> encoder.encodeString(value)
            is Int -> encoder.encodeInt(value)
            is Float -> encoder.encodeFloat(value)
            is Double -> encoder.encodeDouble(value)
            is Boolean -> encoder.encodeBoolean(value)
            is List<*> -> {
                // only lists of strings or of string-keyed maps are supported
                if (value.all { it is String }) {
                    // An empty list passes this all() test and is written as an empty string list.
                    encoder.encodeSerializableValue(ListSerializer(String.serializer()), value as List<String>)
                } else if (value.all { it is Map<*, *> }) {
                    // Each map's values are written with this serializer, so nesting recurses.
                    encoder.encodeSerializableValue(ListSerializer(MapSerializer(String.serializer(), this)), value as List<Map<String, Any>>)
                } else {
                    // Mixed lists and lists of numbers, such as listOf(1, 2), end here.
                    throw SerializationException("Unsupported list type: $value")
                }
            }
            is Map<*, *> -> {
                encoder.encodeSerializableValue(MapSerializer(String.serializer(), this), value as Map<String, Any>)
            }
            else -> {
                // A Long such as 5L ends here, since only Int is matched among whole numbers.
                throw SerializationException("Unsupported type: $value")
            }
        }
    }
}
