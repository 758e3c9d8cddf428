/*
 * Template that holds one optional Long expression field, stored under the "index" key. Reading
 * JSON into a Cs2 and writing the template back to JSON both go through shared objects in
 * builtInParserComponent, so this class keeps no parsing logic of its own. The constructor that
 * takes JSON always throws, so working instances come only from the primary constructor.
 */
@file:Suppress("unused", "warnings")

package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class IndexTemplate(
    @JvmField val value: Field<Expression<Long>>,
) : JSONSerializable, JsonTemplate<Cs2> {

    constructor(
        env: ParsingEnvironment,
        parent: IndexTemplate? = null,
        topLevel: Boolean = false,
        json: JSONObject
    ) : this(Field.nullField(false)) {
        // The delegated this(Field.nullField(false)) call runs before this throw, so every call to
        // this constructor fails.
        throw UnsupportedOperationException("Do not use this constructor directly.")
    }


    /**
     * Passes the environment, this template and the raw data to indexJsonTemplateResolver, which
     * builds the Cs2.
     */
    override fun resolve(env: ParsingEnvironment, data: JSONObject): Cs2 = builtInParserComponent.indexJsonTemplateResolver.value.resolve(env, this, data)
    override fun writeToJSON(): JSONObject = builtInParserComponent.indexJsonTemplateParser.value.serialize(builtInParsingContext, this)

    companion object {
        @JvmField val INDEX_KEY = "index"
        val CREATOR: Function2<ParsingEnvironment, JSONObject, IndexTemplate> = { env, json ->
            IndexTemplate(env, json = json)
        }

        }
}
