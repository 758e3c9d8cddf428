/*
 * Pairs a name with a Uri expression and hands JSON reading and writing to the built-in
 * urlValueJsonEntityParser. equalsWithResolvers compares two values after evaluating each
 * expression with its own resolver, while hash computes once and caches the result.
 */
package unnamed

import android.net.Uri
import com.yandex.div.data.DivModelInternalApi
import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * Named [Uri] expression that is read from and written to JSON.
 */
class UrlValue @DivModelInternalApi constructor(
    @JvmField val urlName: String,
    @JvmField val urlValue: Expression<Uri>
) : JSONSerializable, Hashable {

    /**
     * Null until hash first runs; both fields are vals, so the cached value stays valid.
     */
    private var hashCache: Int? = null

    /**
     * Returns a new instance; any argument left out keeps the current field.
     */
    fun withValues(
        name: String = this.urlName,
        value: Expression<Uri> = this.urlValue
    ): UrlValue {
        return UrlValue(name, value)
    }

    /**
     * Names must match exactly and the Uris are compared after evaluation, so two different
     * expressions that resolve to the same Uri count as equal.
     */
    fun equalsWithResolvers(
        other: UrlValue?,
        resolver: ExpressionResolver,
        otherResolver: ExpressionResolver
    ): Boolean {
        if (other == null) return false

        return (urlName == other.urlName
            && urlValue.evaluate(resolver) == other.urlValue.evaluate(otherResolver))
    }

    override fun hash(): Int {
        val hash = hashCache
        if (hash != null) return hash

        var hashResult = UrlValue::class.hashCode()
        hashResult += urlName.hashCode()
        hashResult += urlValue.hashCode()

        hashCache = hashResult
        return hashResult
    }

    @OptIn(DivModelInternalApi::class)
    override fun writeToJSON(): JSONObject {
        return builtInParserComponent.urlValueJsonEntityParser.value.serialize(builtInParsingContext, this)
    }

    companion object {

        const val TYPE = "url"

        /**
         * Lambda form of fromJson, exposed through creator for callers that take a parser
         * function.
         */
        private val PARSER = { env: ParsingEnvironment, json: JSONObject ->
            fromJson(env, json)
        }

        val creator get() = PARSER

        @JvmStatic
        fun fromJson(env: ParsingEnvironment, json: JSONObject): UrlValue {
            return builtInParserComponent.urlValueJsonEntityParser.value.deserialize(env, json)
        }
    }
}
