/*
 * Wraps one of five Div value kinds (text, boolean, array, color, shape) in a sealed hierarchy so
 * they can be compared, hashed and serialized through one type. Each operation switches over the
 * subclass and forwards to the wrapped value. The two hash methods store their results in
 * per-instance fields. JSON conversion in both directions goes through the divValueParser of the
 * built-in parser component.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

sealed class DivValue : JSONSerializable, Hashable {
    /**
     * Null means not yet computed; the first propertiesHash call fills it and later calls return
     * it unchanged.
     */
    private var propertiesHashCache: Int? = null
    private var hashCache: Int? = null

    /**
     * Both sides are compared after unwrapping. If other wraps a different kind, the safe cast
     * yields null, and that null is handed to the wrapped value's equalsResolved. A null other
     * returns false without resolving anything.
     */
    fun equalsResolved(
        other: DivValue?,
        resolver: ExpressionResolver,
        otherResolver: ExpressionResolver,
    ): Boolean {
        val unwrappedOther = (other ?: return false).unwrap()
        return when (this) {
            is TextValue -> value.equalsResolved(unwrappedOther as? DivText, resolver, otherResolver)
            is BoolValue -> value.equalsResolved(unwrappedOther as? DivBoolean, resolver, otherResolver)
            is ArrayValue -> value.equalsResolved(unwrappedOther as? DivArray, resolver, otherResolver)
            is ColorValue -> value.equalsResolved(unwrappedOther as? DivColor, resolver, otherResolver)
            is ShapeValue -> value.equalsResolved(unwrappedOther as? DivShape, resolver, otherResolver)
        }
    }

    /**
     * Returns the wrapped Div object itself; equalsResolved casts this result to the receiver's
     * kind.
     */
    fun unwrap(): Any = when (this) {
        is TextValue -> value
        is BoolValue -> value
        is ArrayValue -> value
        is ColorValue -> value
        is ShapeValue -> value
    }

    override fun hash(): Int {
        hashCache?.let { return it }

        // Adding the subclass's class hash keeps wrappers of different kinds apart even when their
        // wrapped values hash alike. Int addition wraps around on overflow.
        val result = this::class.hashCode() + when (this) {
            is TextValue -> value.hash()
            is BoolValue -> value.hash()
            is ArrayValue -> value.hash()
            is ColorValue -> value.hash()
            is ShapeValue -> value.hash()
        }
        // Stored for the life of the instance and never reset; value is a val, so the wrapped
        // reference cannot be swapped.
        hashCache = result

        return result
    }

    override fun propertiesHash(): Int {
        propertiesHashCache?.let { return it }

        val result = this::class.hashCode() + when (this) {
            is TextValue -> value.propertiesHash()
            is BoolValue -> value.propertiesHash()
            is ArrayValue -> value.propertiesHash()
            is ColorValue -> value.propertiesHash()
            is ShapeValue -> value.propertiesHash()
        }
        propertiesHashCache = result

        return result
    }

    override fun writeToJSON(): JSONObject {
        return builtInParserComponent.divValueParser.value.serialize(builtInParsingContext, this)
    }

    class ArrayValue(val value: DivArray) : DivValue()

    class TextValue(val value: DivText) : DivValue()

    class ShapeValue(val value: DivShape) : DivValue()

    class BoolValue(val value: DivBoolean) : DivValue()

    class ColorValue(val value: DivColor) : DivValue()

    companion object {
        /**
         * Offers fromJson as a function value for callers that expect a creator.
         */
        val creator = { args: ParsingEnvironment, json: JSONObject -> fromJson(args, json) }

        /**
         * Lets Java callers use DivValue.fromJson as a static method.
         */
        @JvmStatic
        @JvmName("fromJson")
        fun fromJson(env: ParsingEnvironment, json: JSONObject): DivValue {
            return builtInParserComponent.divValueParser.value.deserialize(env, json)
        }
    }
}
