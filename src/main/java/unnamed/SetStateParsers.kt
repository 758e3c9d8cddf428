/*
 * Converts the set_state action between JSON and SetState in three ways: a direct JSON parser, a
 * template parser whose fields may come from a parent template, and a resolver that fills a
 * template from data. "state_id" is a required string expression. "temporary" is an optional
 * boolean expression that falls back to the constant true. Both serializers also write "type":
 * "set_state", so the output names its action kind.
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

class SetStateParsers(
    private val component: ComponentRegistry
) {
    class SetStateJsonParser(
        private val component: ComponentRegistry
    ) : Parser<JSONObject, SetState> {
        override fun deserialize(
            context: ParsingContext,
            data: JSONObject
        ): SetState {
            // A missing "temporary" gives defaultTemporary; the elvis keeps the field non-null
            // even if the reader returns null.
            return SetState(
                stateId = JsonExpressionParser.readExpression(
                    context, data, "state_id", TYPE_HELPER_STRING
                ),
                temporary = JsonExpressionParser.readOptionalExpression(
                    context, data, "temporary", TYPE_HELPER_BOOLEAN, ANY_TO_BOOLEAN,
                    defaultTemporary
                ) ?: defaultTemporary,
            )
        }

        override fun serialize(
            context: ParsingContext,
            value: SetState
        ): JSONObject {
            return JSONObject().apply {
                JsonExpressionParser.writeExpression(context, this, "state_id", value.stateId)
                JsonExpressionParser.writeExpression(context, this, "temporary", value.temporary)
                // The type tag is written by serialize, but deserialize never reads it back.
                JsonPropertyParser.write(context, this, "type", "set_state")
            }
        }
    }

    class SetStateTemplateParser(
        private val component: ComponentRegistry
    ) : TemplateParser<JSONObject, SetStateTemplate> {
        override fun deserialize(
            context: ParsingContext,
            parent: SetStateTemplate?,
            data: JSONObject
        ): SetStateTemplate {
            // The original override flag is saved before `context` is replaced by a restricted
            // copy, and that flag is passed for both fields.
            val allowPropertyOverride = context.allowPropertyOverride
            val context = context.restrictPropertyOverride()

            // "temporary" stays null in the template when neither data nor the parent supplies it;
            // the default is applied only in the resolver.
            return SetStateTemplate(
                stateId = JsonFieldParser.readFieldWithExpression(
                    context, data, "state_id", TYPE_HELPER_STRING,
                    allowPropertyOverride, parent?.stateId
                ),
                temporary = JsonFieldParser.readOptionalFieldWithExpression(
                    context, data, "temporary", TYPE_HELPER_BOOLEAN,
                    allowPropertyOverride, parent?.temporary, ANY_TO_BOOLEAN
                )
            )
        }

        override fun serialize(
            context: ParsingContext,
            value: SetStateTemplate
        ): JSONObject {
            return JSONObject().apply {
                JsonFieldParser.writeExpressionField(context, this, "state_id", value.stateId)
                JsonFieldParser.writeExpressionField(context, this, "temporary", value.temporary)
                JsonPropertyParser.write(context, this, "type", "set_state")
            }
        }
    }

    class SetStateTemplateResolver(
        private val component: ComponentRegistry
    ) : TemplateResolver<JSONObject, SetStateTemplate, SetState> {
        override fun resolve(
            context: ParsingContext,
            template: SetStateTemplate,
            data: JSONObject
        ): SetState {
            // Example: a template with no temporary, resolved against data without "temporary",
            // yields temporary = Expression.constant(true).
            return SetState(
                stateId = JsonFieldResolver.resolveExpression(
                    context, template.stateId, data, "state_id", TYPE_HELPER_STRING
                ),
                temporary = JsonFieldResolver.resolveOptionalExpression(
                    context, template.temporary, data, "temporary", TYPE_HELPER_BOOLEAN,
                    ANY_TO_BOOLEAN, defaultTemporary
                ) ?: defaultTemporary,
            )
        }
    }

    companion object {
        /**
         * This default is shared by the direct parser and the resolver, so an absent "temporary"
         * always means true once an action is built.
         */
        @Deprecated("Deprecated")
        @JvmField
        val defaultTemporary = Expression.constant(true)
    }
}
