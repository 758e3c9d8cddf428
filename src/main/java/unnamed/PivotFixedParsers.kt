/*
 * Converts a pivot-fixed value, made of a unit expression and an integer value expression, between
 * JSON and model objects. The entity parser reads and writes PivotFixed directly. The template
 * parser reads PivotFixedTemplate fields and passes the parent template's fields along as
 * fallbacks. The resolver then combines a template with concrete JSON data into a PivotFixed. All
 * three share the companion's default unit and unit type helper.
 */
package unnamed

import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.internal.parser.JsonFieldParser
import com.yandex.div.internal.parser.JsonFieldResolver
import com.yandex.div.internal.parser.NUMBER_TO_INT
import com.yandex.div.internal.parser.TYPE_HELPER_INT
import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.Parser
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.TemplateParser
import com.yandex.div.serialization.TemplateResolver
import com.yandex.div.serialization.restrictPropertyOverride
import org.json.JSONObject

internal class PivotFixedParsers(val component: ComponentRegistry) {

    class PivotFixedEntityParser(val component: ComponentRegistry) : Parser<JSONObject, PivotFixed> {

        override fun serialize(context: ParsingContext, value: PivotFixed): JSONObject {
            // The object is tagged with type "pivot-fixed" before the unit and value fields are
            // added.
            val result = JsonTypeWriter.write(context, "type", "pivot-fixed")
            JsonExpressionParser.writeExpression(context, result, "unit", value.unit, PivotUnit.TO_STRING)
            JsonExpressionParser.writeExpression(context, result, "value", value.value)
            return result
        }

        override fun deserialize(context: ParsingContext, data: JSONObject): PivotFixed {
            // A missing unit falls back to defaultUnit (DP), and the elvis also substitutes it if
            // the reader returns null, so unit is never null here.
            val unit = JsonExpressionParser.readOptionalExpression(context, data, "unit", unitTypeHelper, PivotUnit.FROM_STRING, defaultUnit) ?: defaultUnit
            // Unlike unit, value is given no default, so it stays nullable.
            val value = JsonExpressionParser.readOptionalExpression(context, data, "value", TYPE_HELPER_INT, NUMBER_TO_INT)
            return PivotFixed(unit, value)
        }
    }

    class PivotFixedTemplateParser(val component: ComponentRegistry) : TemplateParser<JSONObject, PivotFixedTemplate> {

        override fun deserialize(context: ParsingContext, parent: PivotFixedTemplate?, data: JSONObject): PivotFixedTemplate {
            // Read before the context is restricted, so this level's own permission decides
            // whether its fields may override the parent's.
            val allowPropertyOverride = context.allowPropertyOverride
            // nested fields may not override properties themselves
            val restrictedContext = context.restrictPropertyOverride()
            // parent?.unit is the inherited field passed as the fallback; with no parent it is
            // null.
            val unit = JsonFieldParser.readOptionalFieldWithExpression(restrictedContext, data, "unit", unitTypeHelper, allowPropertyOverride, parent?.unit, PivotUnit.FROM_STRING)
            val value = JsonFieldParser.readOptionalFieldWithExpression(restrictedContext, data, "value", TYPE_HELPER_INT, allowPropertyOverride, parent?.value, NUMBER_TO_INT)
            return PivotFixedTemplate(unit, value)
        }

        override fun serialize(context: ParsingContext, value: PivotFixedTemplate): JSONObject {
            val result = JsonTypeWriter.write(context, "type", "pivot-fixed")
            // Template fields are written with writeExpressionField, in the same
            // "type"/"unit"/"value" layout as the entity serializer.
            JsonFieldParser.writeExpressionField(context, result, "unit", value.unit, PivotUnit.TO_STRING)
            JsonFieldParser.writeExpressionField(context, result, "value", value.value)
            return result
        }
    }

    class PivotFixedTemplateResolver(val component: ComponentRegistry) : TemplateResolver<JSONObject, PivotFixedTemplate, PivotFixed> {

        override fun resolve(context: ParsingContext, template: PivotFixedTemplate, data: JSONObject): PivotFixed {
            // The resolver applies the same DP fallback as the entity parser. For example, if
            // neither the template nor the data gives a unit, the result is PivotFixed(DP, value).
            val unit = JsonFieldResolver.resolveOptionalExpression(context, template.unit, data, "unit", unitTypeHelper, PivotUnit.FROM_STRING, defaultUnit) ?: defaultUnit
            val value = JsonFieldResolver.resolveOptionalExpression(context, template.value, data, "value", TYPE_HELPER_INT, NUMBER_TO_INT)
            return PivotFixed(unit, value)
        }
    }
    companion object {

        @JvmField
        @Deprecated(message = "Preferable to have own copy of default values for partial definitions")
        val defaultUnit: Expression<PivotUnit> = Expression.constant(PivotUnit.DP)
        @JvmField
        @Deprecated(message = "")
        val unitTypeHelper: TypeHelper<PivotUnit> = TypeHelper.from(PivotUnit.DP) { it is PivotUnit }
    }
}
