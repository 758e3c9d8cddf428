/*
 * Holds a number template whose value is a field of a Double expression. Resolving against data
 * and writing back to JSON are both delegated to the resolver and parser held by
 * builtInParserComponent. Because the JSON-parsing constructor always throws, instances are made
 * from the field directly.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

internal class NumberTemplate(@JvmField val value: Field<Expression<Double>>) : JSONSerializable, JsonTemplate<NumberEntity> {

    constructor(
        env: ParsingEnvironment,
        parent: NumberTemplate? = null,
        topLevel: Boolean = false,
        json: JSONObject,
    ) : this(Field.nullField(false)) {
        throw UnsupportedOperationException("Do not use this constructor directly.")
    }

companion object {
/**
 * Type name of the entity in JSON.
 */
const val TYPE_NAME = "number"

/**
 * Template factory; the constructor it calls always throws.
 */
val CREATOR: (ParsingEnvironment, JSONObject) -> NumberTemplate = { env, json -> NumberTemplate(env, json = json) }
    }

    /**
     * The resolver receives this template together with the data JSON and builds the entity.
     */
    override fun resolve(env: ParsingEnvironment, data: JSONObject): NumberEntity =
        builtInParserComponent.numberJsonTemplateResolver.value.resolve(env, this, data)

    /**
     * Serialization goes through the shared built-in parsing context rather than through env.
     */
    override fun writeToJSON(): JSONObject = builtInParserComponent.numberJsonTemplateParser.value.serialize(builtInParsingContext, this)
}
