/*
 * Div model holding one Long expression, with JSON reading and writing delegated to the built-in
 * offset parser. fromJson and CREATOR deserialize through that parser with a parsing environment,
 * writeToJSON serializes with the built-in context, isValueEqual compares resolved values rather
 * than expressions, and hash caches its result on first use.
 */
package unnamed

import com.yandex.div.data.DivModelInternalApi
import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class OffsetTemplate @DivModelInternalApi constructor(
    @JvmField val value: Expression<Long>
) : JSONSerializable, Hashable {
    /**
     * Null until hash() first runs; copy builds a new instance, which computes its own.
     */
    private var _hash: Int? = null

    fun copy(value: Expression<Long> = this.value) = OffsetTemplate(value)

    fun isValueEqual(
        other: OffsetTemplate?,
        resolver: ExpressionResolver,
        otherResolver: ExpressionResolver
    ): Boolean {
        if (other == null) {
            return false
        }
        // Each side uses its own resolver, so two different expressions still match when both
        // evaluate to the same Long.
        return this.value.evaluate(resolver) == other.value.evaluate(otherResolver)
    }

    override fun hash(): Int {
        return _hash ?: (OffsetTemplate::class.hashCode() + value.hashCode()).also {
            _hash = it
        }
    }

    override fun writeToJSON(): JSONObject = builtInParserComponent.offsetJsonEntityParser.value.serialize(builtInParsingContext, this)

    companion object {
        const val OFFSET_KEY = "offset"

        val CREATOR: Function2<ParsingEnvironment, JSONObject, OffsetTemplate> = { env, it -> fromJson(env, it) }

        @JvmStatic
        @JvmName("fromJson")
        fun fromJson(env: ParsingEnvironment, json: JSONObject): OffsetTemplate = builtInParserComponent.offsetJsonEntityParser.value.deserialize(env, json)
    }
}
