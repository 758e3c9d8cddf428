/*
 * Converts typed JSON objects to and from DivValue and DivTemplate, and builds a DivValue from a
 * DivTemplate plus JSON data. Each of the three nested classes holds a ComponentRegistry. On every
 * call each one chooses a kind and hands the work to the per-kind parser or resolver it gets from
 * that registry. The kind comes either from a `type` string read from the JSON or from the subtype
 * of the value. A name that is not one of the nine built-in kinds is looked up in
 * context.templates. For DivValue parsing that entry is resolved into the value, while for
 * DivTemplate parsing it sets the kind and supplies a parent.
 */
package unnamed

import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Parser
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.TemplateResolver
import org.json.JSONObject

/**
 * Only groups the nested classes; none of them is inner, so each one takes its own
 * ComponentRegistry.
 */
class DivJsonEntityParser(private val component: ComponentRegistry) {

    /**
     * Reads and writes DivValue; the registry's providers handle each kind, so this class only
     * chooses the kind.
     */
    class DivValueParser(private val component: ComponentRegistry) :
        Parser<JSONObject, DivValue> {
        /**
         * Picks the serializer from the runtime subtype of value and passes it the wrapped
         * payload; the when has no else, so a new DivValue subtype will not compile until it gets
         * a branch here.
         */
        override fun serialize(context: ParsingContext, value: DivValue): JSONObject =
            when (value) {
                is DivValue.StringValue ->
                    component.providerString.value.serialize(context, value.value)

                is DivValue.NumberValue ->
                    component.providerNumber.value.serialize(context, value.value)

                is DivValue.IntegerValue ->
                    component.providerInteger.value.serialize(context, value.value)

                is DivValue.BooleanValue ->
                    component.providerBoolean.value.serialize(context, value.value)

                is DivValue.ColorValue ->
                    component.providerColor.value.serialize(context, value.value)

                is DivValue.UrlValue ->
                    component.providerUrl.value.serialize(context, value.value)

                is DivValue.DictValue ->
                    component.providerDict.value.serialize(context, value.value)

                is DivValue.ArrayValue ->
                    component.providerArray.value.serialize(context, value.value)

                is DivValue.PropertyValue ->
                    component.providerProperty.value.serialize(context, value.value)
            }

        override fun deserialize(context: ParsingContext, data: JSONObject): DivValue {
            // The `type` string drives the whole dispatch, and the same data object, still holding
            // that key, is handed on to the chosen parser.
            val type = JsonPropertyParser.readString(context, data, "type")

            // Built-in kind names are tested before templates, so this method never consults a
            // template registered under a name such as "number".
            return when (type) {
                "number" -> {
                    DivValue.NumberValue(component.providerNumber.value.deserialize(context, data))
                }

                "property" -> {
                    DivValue.PropertyValue(component.providerProperty.value.deserialize(context, data))
                }

                "string" -> {
                    DivValue.StringValue(component.providerString.value.deserialize(context, data))
                }

                "url" -> {
                    DivValue.UrlValue(component.providerUrl.value.deserialize(context, data))
                }

                "dict" -> {
                    DivValue.DictValue(component.providerDict.value.deserialize(context, data))
                }

                "boolean" -> {
                    DivValue.BooleanValue(component.providerBoolean.value.deserialize(context, data))
                }

                "array" -> {
                    DivValue.ArrayValue(component.providerArray.value.deserialize(context, data))
                }

                "color" -> {
                    DivValue.ColorValue(component.providerColor.value.deserialize(context, data))
                }

                "integer" -> {
                    DivValue.IntegerValue(component.providerInteger.value.deserialize(context, data))
                }

                else -> {
                    // Any other name must be a registered template; for example,
                    // {"type":"price",...} with "price" registered as a DivTemplate is handed,
                    // together with this data, to the registry's value resolver.
                    val template = context.templates.getOrThrow(type, data)
                    if (template is DivTemplate) {
                        component.providerDivValueResolver.value.resolve(context, template, data)
                    } else {
                        // An entry registered under the name that is not a DivTemplate is reported
                        // as a type mismatch on the `type` key, carrying that name.
                        throw typeMismatch(data, "type", type)
                    }
                }
            }
        }

    }

    /**
     * Builds a DivValue from a template and JSON data; the result always wraps the same kind as
     * the template, so a ColorTemplate yields a ColorValue.
     */
    class DivTemplateResolver(private val component: ComponentRegistry) : TemplateResolver<JSONObject, DivTemplate, DivValue> {
        /**
         * Passes the template's payload and the data to the per-kind resolver; this method never
         * reads `type`, so the JSON cannot change the kind of the result.
         */
        override fun resolve(context: ParsingContext, template: DivTemplate, data: JSONObject): DivValue =
            when (template) {
                is DivTemplate.StringTemplate -> {
                    DivValue.StringValue(
                        component.providerStringResolver.value.resolve(context, template.value, data)
                    )
                }

                is DivTemplate.NumberTemplate -> {
                    DivValue.NumberValue(
                        component.providerNumberResolver.value.resolve(context, template.value, data)
                    )
                }

                is DivTemplate.IntegerTemplate -> {
                    DivValue.IntegerValue(
                        component.providerIntegerResolver.value.resolve(context, template.value, data)
                    )
                }

                is DivTemplate.BooleanTemplate -> {
                    DivValue.BooleanValue(
                        component.providerBooleanResolver.value.resolve(context, template.value, data)
                    )
                }

                is DivTemplate.ColorTemplate -> {
                    DivValue.ColorValue(
                        component.providerColorResolver.value.resolve(context, template.value, data)
                    )
                }

                is DivTemplate.UrlTemplate -> {
                    DivValue.UrlValue(
                        component.providerUrlResolver.value.resolve(context, template.value, data)
                    )
                }

                is DivTemplate.DictTemplate -> {
                    DivValue.DictValue(
                        component.providerDictResolver.value.resolve(context, template.value, data)
                    )
                }

                is DivTemplate.ArrayTemplate -> {
                    DivValue.ArrayValue(
                        component.providerArrayResolver.value.resolve(context, template.value, data)
                    )
                }

                is DivTemplate.PropertyTemplate -> {
                    DivValue.PropertyValue(
                        component.providerPropertyResolver.value.resolve(context, template.value, data)
                    )
                }
            }
    }

    /**
     * Reads and writes template definitions; unlike DivValueParser, it does not resolve an unknown
     * name but uses it only to find a registered template.
     */
    class DivTemplateParser(private val component: ComponentRegistry) : Parser<JSONObject, DivTemplate> {
        /**
         * Works like DivValueParser.serialize, but for templates: each subtype goes to its own
         * template serializer, and the else-less when forces a branch for every subtype.
         */
        override fun serialize(context: ParsingContext, value: DivTemplate): JSONObject =
            when (value) {
                is DivTemplate.StringTemplate ->
                    component.providerStringTemplate.value.serialize(context, value.value)

                is DivTemplate.NumberTemplate ->
                    component.providerNumberTemplate.value.serialize(context, value.value)

                is DivTemplate.IntegerTemplate ->
                    component.providerIntegerTemplate.value.serialize(context, value.value)

                is DivTemplate.BooleanTemplate ->
                    component.providerBooleanTemplate.value.serialize(context, value.value)

                is DivTemplate.ColorTemplate ->
                    component.providerColorTemplate.value.serialize(context, value.value)

                is DivTemplate.UrlTemplate ->
                    component.providerUrlTemplate.value.serialize(context, value.value)

                is DivTemplate.DictTemplate ->
                    component.providerDictTemplate.value.serialize(context, value.value)

                is DivTemplate.ArrayTemplate ->
                    component.providerArrayTemplate.value.serialize(context, value.value)

                is DivTemplate.PropertyTemplate ->
                    component.providerPropertyTemplate.value.serialize(context, value.value)
            }

        override fun deserialize(context: ParsingContext, data: JSONObject): DivTemplate {
            val type = JsonPropertyParser.readString(context, data, "type")
            // The safe cast gives null both when nothing is registered under the name and when the
            // entry is not a DivTemplate; in either case the name itself then serves as the kind.
            val template = context.templates.get(type) as? DivTemplate
            // A registered template overrides the declared type with its own
            val resolvedType = template?.type ?: type

            // Example: {"type":"price"} with "price" registered as a template whose type is
            // "number" takes the number branch and passes that template's parent; if nothing is
            // registered, "price" itself reaches else.
            return when (resolvedType) {
                "number" -> {
                    // The parent is cast to the kind's own template class with a nullable cast. A
                    // missing template or a null parent passes null, but a parent of any other
                    // class throws ClassCastException. Every branch follows this rule.
                    DivTemplate.NumberTemplate(component.providerNumberTemplate.value.deserialize(context, template?.parent as NumberValueTemplate?, data))
                }

                "property" -> {
                    DivTemplate.PropertyTemplate(component.providerPropertyTemplate.value.deserialize(context, template?.parent as PropertyValueTemplate?, data))
                }

                "string" -> {
                    DivTemplate.StringTemplate(component.providerStringTemplate.value.deserialize(context, template?.parent as StringValueTemplate?, data))
                }

                "url" -> {
                    DivTemplate.UrlTemplate(component.providerUrlTemplate.value.deserialize(context, template?.parent as UrlValueTemplate?, data))
                }

                "dict" -> {
                    DivTemplate.DictTemplate(component.providerDictTemplate.value.deserialize(context, template?.parent as DictValueTemplate?, data))
                }

                "boolean" -> {
                    DivTemplate.BooleanTemplate(component.providerBooleanTemplate.value.deserialize(context, template?.parent as BooleanValueTemplate?, data))
                }

                "array" -> {
                    DivTemplate.ArrayTemplate(component.providerArrayTemplate.value.deserialize(context, template?.parent as ArrayValueTemplate?, data))
                }

                "color" -> {
                    DivTemplate.ColorTemplate(component.providerColorTemplate.value.deserialize(context, template?.parent as ColorValueTemplate?, data))
                }

                "integer" -> {
                    DivTemplate.IntegerTemplate(component.providerIntegerTemplate.value.deserialize(context, template?.parent as IntegerValueTemplate?, data))
                }

                else -> {
                    // Reached for an unregistered name outside the nine kinds, or for a registered
                    // template whose own type is none of them; the error reports the resolved
                    // type, which may differ from the name in the JSON.
                    throw typeMismatch(data, "type", resolvedType)
                }
            }
        }

    }

}
