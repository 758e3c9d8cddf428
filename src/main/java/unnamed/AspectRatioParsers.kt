/*
 * Converts the AspectRatio "ratio" expression between JSON and model objects in three ways.
 * AspectRatioJsonParser reads and writes a finished AspectRatio, and AspectRatioTemplateParser
 * reads and writes a template whose ratio may come from a parent template.
 * AspectRatioTemplateResolver turns a template plus data into an AspectRatio. All three reads
 * apply defaultRatioValidator, so a ratio must be a number above zero.
 */
package unnamed

import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.internal.parser.JsonFieldParser
import com.yandex.div.internal.parser.JsonFieldResolver
import com.yandex.div.internal.parser.NUMBER_TO_DOUBLE
import com.yandex.div.internal.parser.TYPE_HELPER_DOUBLE
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.serialization.Parser
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.TemplateParser
import com.yandex.div.serialization.TemplateResolver
import com.yandex.div.serialization.restrictPropertyOverride
import org.json.JSONObject

class AspectRatioParsers(
    private val component: ComponentRegistry
) {
    class AspectRatioJsonParser(
        private val component: ComponentRegistry
    ) : Parser<JSONObject, AspectRatio> {
        override fun deserialize(
            context: ParsingContext,
            data: JSONObject
        ): AspectRatio {
            // "ratio" is read as a required expression; numbers are converted to Double and
            // checked by the validator.
            return AspectRatio(
                ratio = JsonExpressionParser.readExpression(
                    context, data, "ratio", TYPE_HELPER_DOUBLE, NUMBER_TO_DOUBLE,
                    defaultRatioValidator
                )
            )
        }

        override fun serialize(
            context: ParsingContext,
            value: AspectRatio
        ): JSONObject {
            return JSONObject().apply {
                JsonExpressionParser.writeExpression(context, this, "ratio", value.ratio)
            }
        }
    }

    class AspectRatioTemplateParser(
        private val component: ComponentRegistry
    ) : TemplateParser<JSONObject, AspectRatioTemplate> {
        override fun deserialize(
            context: ParsingContext,
            parent: AspectRatioTemplate?,
            data: JSONObject
        ): AspectRatioTemplate {
            // The flag is read before `context` is shadowed by its restricted copy, and this
            // original flag is the one passed for this object's own field.
            val allowPropertyOverride = context.allowPropertyOverride
            val context = context.restrictPropertyOverride()

            // With no parent template, parent?.ratio is null and the field comes from data alone.
            return AspectRatioTemplate(
                ratio = JsonFieldParser.readFieldWithExpression(
                    context, data, "ratio", TYPE_HELPER_DOUBLE, allowPropertyOverride,
                    parent?.ratio, NUMBER_TO_DOUBLE, defaultRatioValidator
                )
            )
        }

        override fun serialize(
            context: ParsingContext,
            value: AspectRatioTemplate
        ): JSONObject {
            return JSONObject().apply {
                JsonFieldParser.writeExpressionField(context, this, "ratio", value.ratio)
            }
        }
    }

    class AspectRatioTemplateResolver(
        private val component: ComponentRegistry
    ) : TemplateResolver<JSONObject, AspectRatioTemplate, AspectRatio> {
        override fun resolve(
            context: ParsingContext,
            template: AspectRatioTemplate,
            data: JSONObject
        ): AspectRatio {
            // Combines template.ratio with data under the "ratio" key, using the same conversion
            // and validator as the direct parser.
            return AspectRatio(
                ratio = JsonFieldResolver.resolveExpression(
                    context, template.ratio, data, "ratio", TYPE_HELPER_DOUBLE, NUMBER_TO_DOUBLE,
                    defaultRatioValidator
                )
            )
        }
    }

    /**
     * For example, 1.5 passes defaultRatioValidator, while 0.0 and -2.0 fail.
     */
    companion object {
        // Accepts only positive ratios
        @Deprecated("Deprecated")
        @JvmField
        val defaultRatioValidator = ValueValidator<Double> { value ->
            value > 0.0
        }
    }
}
