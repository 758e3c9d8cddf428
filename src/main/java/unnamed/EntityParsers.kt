/*
 * Converts entity items between JSON and data objects in three ways: direct reading and writing of
 * a concrete item, reading and writing of a template item whose fields may inherit from a parent
 * template, and resolving a template against JSON data into a concrete item. The three classes all
 * share the component for the nested div parsers and resolvers. The concrete parser and the
 * resolver both fall back to the shared constant-true selector.
 */
package unnamed

import com.yandex.div.internal.parser.ANY_TO_BOOLEAN
import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.internal.parser.JsonFieldParser
import com.yandex.div.internal.parser.JsonFieldResolver
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.internal.parser.TYPE_HELPER_BOOLEAN
import com.yandex.div.internal.parser.TYPE_HELPER_STRING
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.Parser
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.TemplateParser
import com.yandex.div.serialization.TemplateResolver
import com.yandex.div.serialization.restrictPropertyOverride
import org.json.JSONObject

class EntityParsers(val component: EntityParserComponent) {
    companion object {
        /**
         * The parser and resolver pass this as the reader's default and also use it after the
         * Elvis when the reader yields null, so a built item's selector is never null.
         */
        @JvmField
        val defaultSelector: Expression<Boolean> = Expression.constant(true)
    }

    class EntityParser(val component: EntityParserComponent) : Parser<JSONObject, EntityData.Item> {
        /**
         * The div key is read through the component's div parser, while id is optional and
         * selector is read as a boolean with any-to-boolean conversion.
         */
        override fun deserialize(context: ParsingContext, data: JSONObject) = EntityData.Item(
            div = JsonPropertyParser.read(context, data, "div", component.divParser),
            id = JsonExpressionParser.readOptionalExpression(context, data, "id", TYPE_HELPER_STRING),
            selector = JsonExpressionParser.readOptionalExpression(context, data, "selector", TYPE_HELPER_BOOLEAN, ANY_TO_BOOLEAN, defaultSelector) ?: defaultSelector
        )

        /**
         * Writes the same three keys that deserialize reads.
         */
        override fun serialize(context: ParsingContext, value: EntityData.Item) = JSONObject().also {
            JsonPropertyParser.write(context, it, "div", value.div, component.divParser)
            JsonExpressionParser.writeExpression(context, it, "id", value.id)
            JsonExpressionParser.writeExpression(context, it, "selector", value.selector)
        }
    }

    class EntityTemplateParser(val component: EntityParserComponent) : TemplateParser<JSONObject, EntityTemplateData.Item> {
        /**
         * Each field is read with the parent's matching field as its inherited value, so when
         * parent is non-null a missing key may keep the parent's setting.
         */
        override fun deserialize(context: ParsingContext, parent: EntityTemplateData.Item?, data: JSONObject): EntityTemplateData.Item {
            // Taken before restricting, so this level's reads follow the caller's override
            // permission while nested reads get the restricted context.
            val allowPropertyOverride = context.allowPropertyOverride
            val restrictedContext = context.restrictPropertyOverride()
            return EntityTemplateData.Item(
                div = JsonFieldParser.readField(restrictedContext, data, "div", allowPropertyOverride, parent?.div, component.divTemplateParser),
                id = JsonFieldParser.readOptionalFieldWithExpression(restrictedContext, data, "id", TYPE_HELPER_STRING, allowPropertyOverride, parent?.id),
                selector = JsonFieldParser.readOptionalFieldWithExpression(restrictedContext, data, "selector", TYPE_HELPER_BOOLEAN, allowPropertyOverride, parent?.selector, ANY_TO_BOOLEAN)
            )
        }

        override fun serialize(context: ParsingContext, value: EntityTemplateData.Item) = JSONObject().also {
            JsonFieldParser.writeField(context, it, "div", value.div, component.divTemplateParser)
            JsonFieldParser.writeExpressionField(context, it, "id", value.id)
            JsonFieldParser.writeExpressionField(context, it, "selector", value.selector)
        }
    }

    class EntityTemplateResolver(val component: EntityParserComponent) : TemplateResolver<JSONObject, EntityTemplateData.Item, EntityData.Item> {
        /**
         * Combines the template's fields with the values in data, and selector falls back to the
         * constant true default just as in the direct parser.
         */
        override fun resolve(context: ParsingContext, template: EntityTemplateData.Item, data: JSONObject) = EntityData.Item(
            div = JsonFieldResolver.resolve(context, template.div, data, "div", component.divTemplateResolver, component.divParser),
            id = JsonFieldResolver.resolveOptionalExpression(context, template.id, data, "id", TYPE_HELPER_STRING),
            selector = JsonFieldResolver.resolveOptionalExpression(context, template.selector, data, "selector", TYPE_HELPER_BOOLEAN, ANY_TO_BOOLEAN, defaultSelector) ?: defaultSelector
        )
    }
}
