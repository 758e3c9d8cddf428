/*
 * Template form of a video with action and id fields, each wrapped in Field over an expression.
 * Resolving against data and writing to JSON both go through the built-in parser component's video
 * resolver and parser, not through code in this class.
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

class VideoTemplate(
    @JvmField val action: Field<Expression<Video.Action>>,
    @JvmField val id: Field<Expression<String>>,
) : JSONSerializable, JsonTemplate<Video> {

    // Always throws; templates are read through the built-in parser component.
    constructor(
        env: ParsingEnvironment,
        parent: VideoTemplate? = null,
        topLevel: Boolean = false,
        json: JSONObject,
    ) : this(
        Field.nullField(false),
        Field.nullField(false),
    ) {
        throw UnsupportedOperationException("Do not use this constructor directly.")
    }

    companion object {
        const val TYPE = "video"

        /**
         * CREATOR goes through the throwing constructor, so calling it always raises
         * UnsupportedOperationException.
         */
        val CREATOR = { env: ParsingEnvironment, data: JSONObject -> VideoTemplate(env = env, json = data) }
    }

    /**
     * Passes this template and data to the shared resolver, which builds the Video.
     */
    override fun resolve(env: ParsingEnvironment, data: JSONObject): Video = builtInParserComponent.videoJsonTemplateResolver.value.resolve(env, this, data)

    /**
     * Serializes with the shared built-in parsing context.
     */
    override fun writeToJSON(): JSONObject = builtInParserComponent.videoJsonTemplateParser.value.serialize(builtInParsingContext, this)
}
