/*
 * Template for a text value held as an expression field. Resolving it into DivText and writing it
 * to JSON are both delegated to lazily held objects of the built-in parser component.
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

class DivTextTemplate(@JvmField val value: Field<Expression<String>>) : JSONSerializable, JsonTemplate<DivText> {
    override fun resolve(env: ParsingEnvironment, data: JSONObject) =
        getBuiltInParserComponent().divTextJsonTemplateResolver.value.resolve(env, this, data)

    override fun writeToJSON() =
        getBuiltInParserComponent().divTextJsonTemplateParser.value.serialize(getBuiltInParsingContext(), this)

    /**
     * Keeps the parsing-constructor signature but always throws, so CREATOR also always throws;
     * instances must come from the primary constructor.
     */
    constructor(
        env: ParsingEnvironment,
        parent: DivTextTemplate? = null,
        topLevel: Boolean = false,
        json: JSONObject,
    ) : this(Field.nullField(false)) {
        throw UnsupportedOperationException("Do not use this constructor directly.")
    }

    companion object {
        const val TYPE = "text"

        val CREATOR = { env: ParsingEnvironment, it: JSONObject -> DivTextTemplate(env, json = it) }
    }
}
