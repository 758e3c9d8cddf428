/*
 * Converts circle shapes between JSON and the Circle and CircleTemplate models using the div
 * parsing helpers. CircleJsonParser reads and writes a finished Circle straight from one JSON
 * object. CircleTemplateParser reads a template whose fields can take values from a parent
 * template. CircleTemplateResolver merges such a template with concrete data into a Circle. The
 * radius and stroke sub-objects are handled by parsers and resolvers taken from the shared
 * DivParsingComponent, and a missing radius becomes DEFAULT_RADIUS only when a Circle is built,
 * never in the template.
 */
package unnamed

import com.yandex.div.internal.parser.COLOR_INT_TO_STRING
import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.internal.parser.JsonFieldParser
import com.yandex.div.internal.parser.JsonFieldResolver
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.internal.parser.STRING_TO_COLOR_INT
import com.yandex.div.internal.parser.TYPE_HELPER_COLOR
import com.yandex.div.json.ParsingException
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.Parser
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.TemplateParser
import com.yandex.div.serialization.TemplateResolver
import com.yandex.div.serialization.restrictPropertyOverride

import org.json.JSONObject

class CircleParsers(private val component: DivParsingComponent) {

    /**
     * Reads a Circle with no template involved, so every field comes from the same JSON object.
     */
    class CircleJsonParser(private val component: DivParsingComponent) : Parser<JSONObject, Circle> {

        @Throws(ParsingException::class)
        override fun deserialize(context: ParsingContext, data: JSONObject): Circle {
            // background_color is parsed as an expression with color-string-to-int conversion. A
            // null radius is replaced by DEFAULT_RADIUS, so the built Circle always has one, while
            // stroke stays null when absent.
            return Circle(
                backgroundColor = JsonExpressionParser.readOptionalExpression(
                    context, data, "background_color", TYPE_HELPER_COLOR, STRING_TO_COLOR_INT
                ),
                radius = JsonPropertyParser.readOptional(context, data, "radius", component.radiusJsonEntityParser) ?: DEFAULT_RADIUS,
                stroke = JsonPropertyParser.readOptional(context, data, "stroke", component.strokeJsonEntityParser)
            )
        }

        @Throws(ParsingException::class)
        override fun serialize(context: ParsingContext, value: Circle): JSONObject = JSONObject().apply {
            JsonExpressionParser.writeExpression(context, this, "background_color", value.backgroundColor, COLOR_INT_TO_STRING)
            JsonPropertyParser.write(context, this, "radius", value.radius, component.radiusJsonEntityParser)
            JsonPropertyParser.write(context, this, "stroke", value.stroke, component.strokeJsonEntityParser)
            // The fixed "type" key marks the output as a circle; deserialize above never reads it
            // back.
            JsonPropertyParser.write(context, this, "type", "circle")
        }
    }

    /**
     * Produces a CircleTemplate whose Field values are kept for later resolution against data
     * instead of being resolved now.
     */
    class CircleTemplateParser(private val component: DivParsingComponent) : TemplateParser<JSONObject, CircleTemplate> {

        @Throws(ParsingException::class)
        override fun deserialize(context: ParsingContext, parent: CircleTemplate?, data: JSONObject): CircleTemplate {
            // The flag is read from the incoming context before it is replaced, because every
            // field below is parsed with the restricted context from restrictPropertyOverride.
            val allowPropertyOverride = context.allowPropertyOverride
            val parsingContext = context.restrictPropertyOverride()

            // Each field read gets the matching field of parent (null when there is no parent)
            // together with the captured override flag.
            return CircleTemplate(
                backgroundColor = JsonFieldParser.readOptionalFieldWithExpression(
                    parsingContext, data, "background_color", TYPE_HELPER_COLOR,
                    allowPropertyOverride, parent?.backgroundColor, STRING_TO_COLOR_INT
                ),
                radius = JsonFieldParser.readOptionalField(
                    parsingContext, data, "radius", allowPropertyOverride, parent?.radius, component.radiusJsonTemplateParser
                ),
                stroke = JsonFieldParser.readOptionalField(
                    parsingContext, data, "stroke", allowPropertyOverride, parent?.stroke, component.strokeJsonTemplateParser
                )
            )
        }

        /**
         * Writes the template's fields as they are, so a template without a radius is written
         * without one.
         */
        @Throws(ParsingException::class)
        override fun serialize(context: ParsingContext, value: CircleTemplate): JSONObject = JSONObject().apply {
            JsonFieldParser.writeExpressionField(context, this, "background_color", value.backgroundColor, COLOR_INT_TO_STRING)
            JsonFieldParser.writeField(context, this, "radius", value.radius, component.radiusJsonTemplateParser)
            JsonFieldParser.writeField(context, this, "stroke", value.stroke, component.strokeJsonTemplateParser)
            JsonPropertyParser.write(context, this, "type", "circle")
        }
    }

    class CircleTemplateResolver(private val component: DivParsingComponent) : TemplateResolver<JSONObject, CircleTemplate, Circle> {

        /**
         * Resolves each field from the template's Field and the data object. The radius and stroke
         * calls receive both a template resolver and an entity parser for the nested objects.
         */
        @Throws(ParsingException::class)
        override fun resolve(context: ParsingContext, template: CircleTemplate, data: JSONObject): Circle {
            // As in CircleJsonParser, an unresolved radius becomes DEFAULT_RADIUS and stroke may
            // stay null.
            return Circle(
                backgroundColor = JsonFieldResolver.resolveOptionalExpression(
                    context, template.backgroundColor, data, "background_color", TYPE_HELPER_COLOR, STRING_TO_COLOR_INT
                ),
                radius = JsonFieldResolver.resolveOptional(
                    context, template.radius, data, "radius", component.radiusJsonTemplateResolver,
                    component.radiusJsonEntityParser
                ) ?: DEFAULT_RADIUS,
                stroke = JsonFieldResolver.resolveOptional(
                    context, template.stroke, data, "stroke",
                    component.strokeJsonTemplateResolver, component.strokeJsonEntityParser
                )
            )
        }
    }

    companion object {
        @java.lang.Deprecated
        @JvmField
        val DEFAULT_RADIUS = Radius(value = Expression.constant(10L))
    }
}
