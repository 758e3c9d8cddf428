// Stand-in for DivKit's built-in parser component (div-json): the shared parsers and resolvers
// that the app's templates and values hand their JSON to, and the context they use to write it.
package com.yandex.div.serialization

import com.yandex.div.data.DivModelInternalApi
import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.internal.parser.JsonFieldParser
import com.yandex.div.internal.parser.JsonFieldResolver
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.internal.parser.ANY_TO_BOOLEAN
import com.yandex.div.internal.parser.NUMBER_TO_DOUBLE
import com.yandex.div.internal.parser.NUMBER_TO_INT
import com.yandex.div.internal.parser.STRING_TO_URI
import com.yandex.div.internal.parser.TYPE_HELPER_BOOLEAN
import com.yandex.div.internal.parser.TYPE_HELPER_DOUBLE
import com.yandex.div.internal.parser.TYPE_HELPER_INT
import com.yandex.div.internal.parser.TYPE_HELPER_STRING
import com.yandex.div.internal.parser.TYPE_HELPER_URI
import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.internal.parser.URI_TO_STRING
import com.yandex.div.internal.template.Field
import com.yandex.div.json.expressions.Expression
import org.json.JSONObject
import unnamed.Cs2
import unnamed.DivEndValue
import unnamed.DivText
import unnamed.DivTextTemplate
import unnamed.FixedLengthInputMask
import unnamed.He1
import unnamed.IndexTemplate
import unnamed.NumberEntity
import unnamed.NumberTemplate
import unnamed.OffsetTemplate
import unnamed.PercentageTemplate
import unnamed.UrlValue

/** Reads and resolves a template whose one property is the expression under "value". */
class ValueTemplateCodec<V : Any, T, R>(
    private val typeHelper: TypeHelper<V>,
    private val converter: (Any) -> Any?,
    private val field: (T) -> Field<Expression<V>>,
    private val template: (Field<Expression<V>>) -> T,
    private val entity: (Expression<V>) -> R,
    private val toJson: (Any) -> Any? = { it },
) : TemplateParser<JSONObject, T>, TemplateResolver<JSONObject, T, R> {
    override fun deserialize(context: ParsingContext, parent: T?, data: JSONObject): T = template(
        JsonFieldParser.readFieldWithExpression(
            context.restrictPropertyOverride(), data, "value", typeHelper, context.allowPropertyOverride,
            parent?.let(field), converter,
        )
    )

    override fun serialize(context: ParsingContext, value: T): JSONObject =
        JSONObject().also { JsonFieldParser.writeExpressionField(context, it, "value", field(value), toJson) }

    override fun resolve(context: ParsingContext, template: T, data: JSONObject): R =
        entity(JsonFieldResolver.resolveExpression(context, field(template), data, "value", typeHelper, converter))
}

/**
 * This stub component holds parsers and resolvers for only a handful of this app's types, built
 * from one generic codec class, whereas DivKit's own JsonParserComponent holds a lazily created
 * parser and resolver for every model of the library.
 */
@OptIn(DivModelInternalApi::class)
class JsonParserComponent {
    /**
     * Here the template parser and the template resolver of a type are the same codec object, so
     * both lazies hand out one shared instance; DivKit builds them as separate implementation
     * classes.
     */
    private val divText by lazy { ValueTemplateCodec(TYPE_HELPER_STRING, { it }, DivTextTemplate::value, ::DivTextTemplate, ::DivText) }
    val divTextJsonTemplateParser: Lazy<TemplateParser<JSONObject, DivTextTemplate>> = lazy { divText }
    val divTextJsonTemplateResolver: Lazy<TemplateResolver<JSONObject, DivTextTemplate, DivText>> = lazy { divText }

    private val index by lazy { ValueTemplateCodec(TYPE_HELPER_INT, NUMBER_TO_INT, IndexTemplate::value, ::IndexTemplate, ::Cs2) }
    val indexJsonTemplateParser: Lazy<TemplateParser<JSONObject, IndexTemplate>> = lazy { index }
    val indexJsonTemplateResolver: Lazy<TemplateResolver<JSONObject, IndexTemplate, Cs2>> = lazy { index }

    private val number by lazy { ValueTemplateCodec(TYPE_HELPER_DOUBLE, NUMBER_TO_DOUBLE, NumberTemplate::value, ::NumberTemplate, ::NumberEntity) }
    internal val numberJsonTemplateParser: Lazy<TemplateParser<JSONObject, NumberTemplate>> = lazy { number }
    internal val numberJsonTemplateResolver: Lazy<TemplateResolver<JSONObject, NumberTemplate, NumberEntity>> = lazy { number }

    private val percentage by lazy { ValueTemplateCodec(TYPE_HELPER_DOUBLE, NUMBER_TO_DOUBLE, PercentageTemplate::value, ::PercentageTemplate, ::He1) }
    val percentageJsonTemplateParser: Lazy<TemplateParser<JSONObject, PercentageTemplate>> = lazy { percentage }
    val percentageJsonTemplateResolver: Lazy<TemplateResolver<JSONObject, PercentageTemplate, He1>> = lazy { percentage }

    val offsetJsonEntityParser: Lazy<Parser<JSONObject, OffsetTemplate>> = lazy {
        object : Parser<JSONObject, OffsetTemplate> {
            override fun deserialize(context: ParsingContext, data: JSONObject) =
                OffsetTemplate(JsonExpressionParser.readExpression(context, data, "value", TYPE_HELPER_INT, NUMBER_TO_INT))
            override fun serialize(context: ParsingContext, value: OffsetTemplate) =
                JSONObject().also { JsonExpressionParser.writeExpression(context, it, "value", value.value) }
        }
    }

    val divEndValueJsonEntityParser: Lazy<Parser<JSONObject, DivEndValue>> = lazy {
        object : Parser<JSONObject, DivEndValue> {
            override fun deserialize(context: ParsingContext, data: JSONObject) = DivEndValue()
            override fun serialize(context: ParsingContext, value: DivEndValue) =
                JSONObject().also { JsonPropertyParser.write(context, it, "type", DivEndValue.TYPE) }
        }
    }

    val fixedLengthInputMaskJsonEntityParser: Lazy<Parser<JSONObject, FixedLengthInputMask>> = lazy {
        object : Parser<JSONObject, FixedLengthInputMask> {
            override fun deserialize(context: ParsingContext, data: JSONObject) = FixedLengthInputMask(
                alwaysVisible = JsonExpressionParser.readOptionalExpression(context, data, "always_visible", TYPE_HELPER_BOOLEAN, ANY_TO_BOOLEAN)
                    ?: FixedLengthInputMask.ALWAYS_VISIBLE_DEFAULT,
                pattern = JsonExpressionParser.readExpression(context, data, "pattern", TYPE_HELPER_STRING),
                patternElements = JsonPropertyParser.readList(context, data, "pattern_elements", patternElementJsonEntityParser),
                rawTextVariable = JsonPropertyParser.readString(context, data, "raw_text_variable"),
            )
            override fun serialize(context: ParsingContext, value: FixedLengthInputMask) = JSONObject().also {
                JsonExpressionParser.writeExpression(context, it, "always_visible", value.alwaysVisible)
                JsonExpressionParser.writeExpression(context, it, "pattern", value.pattern)
                JsonPropertyParser.writeList(context, it, "pattern_elements", value.patternElements, patternElementJsonEntityParser)
                JsonPropertyParser.write(context, it, "raw_text_variable", value.rawTextVariable)
                JsonPropertyParser.write(context, it, "type", FixedLengthInputMask.TYPE)
            }
        }
    }

    val patternElementJsonEntityParser: Lazy<Parser<JSONObject, FixedLengthInputMask.PatternElement>> = lazy {
        object : Parser<JSONObject, FixedLengthInputMask.PatternElement> {
            override fun deserialize(context: ParsingContext, data: JSONObject) = FixedLengthInputMask.PatternElement(
                key = JsonExpressionParser.readExpression(context, data, "key", TYPE_HELPER_STRING),
                placeholder = JsonExpressionParser.readOptionalExpression(context, data, "placeholder", TYPE_HELPER_STRING)
                    ?: FixedLengthInputMask.PatternElement.DEFAULT_PLACEHOLDER,
                regex = JsonExpressionParser.readOptionalExpression(context, data, "regex", TYPE_HELPER_STRING),
            )
            override fun serialize(context: ParsingContext, value: FixedLengthInputMask.PatternElement) = JSONObject().also {
                JsonExpressionParser.writeExpression(context, it, "key", value.key)
                JsonExpressionParser.writeExpression(context, it, "placeholder", value.placeholder)
                JsonExpressionParser.writeExpression(context, it, "regex", value.regex)
            }
        }
    }

    val urlValueJsonEntityParser: Lazy<Parser<JSONObject, UrlValue>> = lazy {
        object : Parser<JSONObject, UrlValue> {
            override fun deserialize(context: ParsingContext, data: JSONObject) = UrlValue(
                JsonPropertyParser.readString(context, data, "name"),
                JsonExpressionParser.readExpression(context, data, "value", TYPE_HELPER_URI, STRING_TO_URI),
            )
            override fun serialize(context: ParsingContext, value: UrlValue) = JSONObject().also {
                JsonPropertyParser.write(context, it, "name", value.urlName)
                JsonExpressionParser.writeExpression(context, it, "value", value.urlValue, URI_TO_STRING)
                JsonPropertyParser.write(context, it, "type", UrlValue.TYPE)
            }
        }
    }
}

@JvmField val builtInParserComponent = JsonParserComponent()
@JvmField val builtInParsingContext = ParsingContext()
