/*
 * Models a value with no fields, so all instances are interchangeable. Equivalence only checks
 * that the other value is non-null, and copy returns a fresh empty instance. writeToJSON delegates
 * to the built-in parser component's serializer. fromJson ignores the JSON contents and returns a
 * new instance.
 */
package unnamed

import com.yandex.div.data.DivModelInternalApi
import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.getBuiltInParserComponent
import com.yandex.div.serialization.getBuiltInParsingContext
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class DivEndValue @DivModelInternalApi constructor() : JSONSerializable, Hashable {
    /**
     * Creates a copy of this object.
     */
    fun copy() = DivEndValue()

    fun isEquivalent(other: DivEndValue?, expressionResolver: ExpressionResolver, otherExpressionResolver: ExpressionResolver): Boolean {
        return other != null
    }
    private var cachedHash: Int? = null

    /**
     * Every instance gets the same hash because it comes from the class, not from state; the first
     * call stores it in cachedHash.
     */
    override fun hash(): Int = cachedHash ?: DivEndValue::class.hashCode().also {
            cachedHash = it
        }

    override fun writeToJSON(): JSONObject {
        return getBuiltInParserComponent().divEndValueJsonEntityParser.value.serialize(getBuiltInParsingContext(), this)
    }
    companion object {

        const val TYPE = "end"

        /**
         * Lets generic parsing code create instances through fromJson.
         */
        val CREATOR: Function2<ParsingEnvironment, JSONObject, DivEndValue> = { env, it -> fromJson(env, it) }

        @JvmStatic
        @JvmName("fromJson")
        fun fromJson(env: ParsingEnvironment, json: JSONObject): DivEndValue {
            // The parser is resolved, but this type carries no fields to read.
            getBuiltInParserComponent().divEndValueJsonEntityParser.value

            return DivEndValue()
        }
    }
}
