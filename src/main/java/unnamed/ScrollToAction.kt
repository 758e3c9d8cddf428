/*
 * Converts the scroll_to action between JSON and two forms: an entity holding expressions ready
 * for use, and a template that can be layered on a parent template. The JSON parser reads and
 * writes entities directly, the template parser reads templates on top of an optional parent, and
 * the resolver combines a template with data to produce the entity. All three share the default of
 * true for animated. They take the destination parser, template parser and resolver from the
 * component registry.
 */
package unnamed

import com.yandex.div.internal.parser.ANY_TO_BOOLEAN
import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.internal.parser.JsonFieldParser
import com.yandex.div.internal.parser.JsonFieldResolver
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.internal.parser.TYPE_HELPER_BOOLEAN
import com.yandex.div.internal.parser.TYPE_HELPER_STRING
import com.yandex.div.json.ParsingException
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.Parser
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.TemplateParser
import com.yandex.div.serialization.TemplateResolver
import com.yandex.div.serialization.restrictPropertyOverride

import org.json.JSONObject

class ScrollToAction(
    val component: ComponentRegistry
) {

    companion object {
        /**
         * Constant true expression that the entity parser and the resolver use when animated is
         * absent.
         */
        @Deprecated("This property is not intended for public use")
        @JvmField
        val defaultAnimated = Expression.constant(true)
    }

    class ScrollToActionJsonParser(val component: ComponentRegistry): Parser<JSONObject, ScrollToActionEntity> {
        @Throws(ParsingException::class)
        override fun deserialize(context: ParsingContext, data: JSONObject): ScrollToActionEntity{
            // A missing animated key yields defaultAnimated, and the elvis also maps a null result
            // to it, so the entity never holds a null animated.
            val animated = JsonExpressionParser.readOptionalExpression(context, data, "animated", TYPE_HELPER_BOOLEAN,ANY_TO_BOOLEAN, defaultAnimated) ?: defaultAnimated
            // destination is a nested object read with the registry's destination parser. id is
            // read as a string expression with no default.
            val destination = JsonPropertyParser.read(context, data, "destination", component.scrollDestinationJsonParser)
            val id = JsonExpressionParser.readExpression(context, data, "id", TYPE_HELPER_STRING)

            return ScrollToActionEntity(animated, destination, id)
        }

        @Throws(ParsingException::class)
        override fun serialize(context: ParsingContext, value: ScrollToActionEntity): JSONObject {
            val json: JSONObject = JSONObject()
            JsonExpressionParser.writeExpression(context, json, "animated", value.animated)
            JsonPropertyParser.write(context, json, "destination", value.destination, component.scrollDestinationJsonParser)
            JsonExpressionParser.writeExpression(context, json, "id", value.id)
            // The type discriminator is written last as the literal scroll_to; deserialize does
            // not read it back.
            JsonPropertyParser.write(context, json, "type", "scroll_to")

            return json
        }
    }
    class ScrollToActionTemplateParser(val component: ComponentRegistry): TemplateParser<JSONObject, ScrollToActionTemplate> {
        @Throws(ParsingException::class)
        override fun deserialize(context: ParsingContext, parent: ScrollToActionTemplate?, data: JSONObject): ScrollToActionTemplate {
            // The override flag is taken from the incoming context before restrictPropertyOverride
            // derives the context used for the field reads. Each read receives that flag and the
            // parent's matching field, or null when there is no parent.
            val allowPropertyOverride = context.allowPropertyOverride
            val templateParentContext = context.restrictPropertyOverride()
            val animated = JsonFieldParser.readOptionalFieldWithExpression(templateParentContext, data,  "animated", TYPE_HELPER_BOOLEAN, allowPropertyOverride, parent?.animated, ANY_TO_BOOLEAN)
            val destination = JsonFieldParser.readField(templateParentContext, data, "destination", allowPropertyOverride, parent?.destination, component.scrollDestinationTemplateParser)
            val id = JsonFieldParser.readFieldWithExpression(templateParentContext, data,  "id", TYPE_HELPER_STRING, allowPropertyOverride, parent?.id)

            return ScrollToActionTemplate(animated, destination, id)
        }

        @Throws(ParsingException::class)
        override fun serialize(context: ParsingContext, value: ScrollToActionTemplate): JSONObject {
            return JSONObject().apply {

                // Writes the same keys as the entity serializer, so both forms produce JSON with
                // the same shape.
                JsonFieldParser.writeExpressionField(context, this, "animated", value.animated)
                JsonFieldParser.writeField(context, this, "destination", value.destination, component.scrollDestinationTemplateParser)
                JsonFieldParser.writeExpressionField(context, this, "id", value.id)
                JsonPropertyParser.write(context, this, "type", "scroll_to")
            }
        }
    }
    class ScrollToActionTemplateResolver(val component: ComponentRegistry): TemplateResolver<JSONObject, ScrollToActionTemplate, ScrollToActionEntity> {
        @Throws(ParsingException::class)
        override fun resolve(context: ParsingContext, template: ScrollToActionTemplate, data: JSONObject): ScrollToActionEntity{
            // animated falls back to defaultAnimated both through the default argument and the
            // elvis, so a null result still becomes true.
            val animated = JsonFieldResolver.resolveOptionalExpression(context, template.animated, data, "animated", TYPE_HELPER_BOOLEAN, ANY_TO_BOOLEAN, defaultAnimated) ?: ScrollToAction.defaultAnimated
            // destination is resolved with the registry's template resolver, which is also given
            // the registry's JSON parser. id is resolved as a string expression.
            val destination = JsonFieldResolver.resolve(context, template.destination, data, "destination", component.scrollDestinationTemplateResolver, component.scrollDestinationJsonParser)
            val id = JsonFieldResolver.resolveExpression(context, template.id, data, "id", TYPE_HELPER_STRING)

            return ScrollToActionEntity(animated, destination, id)

        }
    }
}
