/*
 * Holds one field with a Double expression for a value of type "percentage". Writing JSON and
 * resolving into He1 are both handed to the parser and resolver taken from the built-in parser
 * component, passing this template along. The JSON constructor delegates with a null field and
 * then throws unconditionally. CREATOR reaches that constructor through ParserFactory.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.getBuiltInParserComponent
import com.yandex.div.serialization.getBuiltInParsingContext
import org.json.JSONObject

class PercentageTemplate(
    @JvmField
    @PI2
    val value: Field<Expression<Double>>
) : JSONSerializable, JsonTemplate<He1> {

    /**
     * The delegation to Field.nullField(false) runs first, so the instance is built before the
     * exception is thrown.
     */
    constructor(
        env: ParsingEnvironment,
        parent: PercentageTemplate? = null,
        topLevel: Boolean = false,
        json: JSONObject
    ) : this(Field.nullField(false)) {
        throw UnsupportedOperationException("Do not use this constructor directly.")
    }

    override fun writeToJSON(): JSONObject {
        // Serialization uses the built-in parsing context rather than an environment passed by the
        // caller.
        return getBuiltInParserComponent().percentageJsonTemplateParser.value.serialize(getBuiltInParsingContext(), this)
    }

    override fun resolve(env: ParsingEnvironment, data: JSONObject): He1 {
        // The caller's env and data go to the resolver together with this template.
        return getBuiltInParserComponent().percentageJsonTemplateResolver.value.resolve(env, this, data)
    }

    /**
     * Matches the (ParsingEnvironment, JSONObject) creator signature by passing json by name, so
     * parent and topLevel keep their defaults.
     */
    private object ParserFactory : (ParsingEnvironment, JSONObject) -> PercentageTemplate {
        override fun invoke(env: ParsingEnvironment, json: JSONObject): PercentageTemplate {
            return PercentageTemplate(env, json = json)
        }

    }

    companion object {
        @JvmStatic
        val CREATOR: (ParsingEnvironment, JSONObject) -> PercentageTemplate = ParserFactory

        const val TYPE_NAME = "percentage"
    }
}
