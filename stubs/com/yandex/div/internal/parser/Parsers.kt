// Stand-in for DivKit's JSON field helpers (div-json): type helpers, converters, validators, and
// the readers/writers of plain properties, expressions and template fields.
package com.yandex.div.internal.parser

import android.net.Uri
import com.yandex.div.internal.template.Field
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.invalidValue
import com.yandex.div.json.missingValue
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Parser
import org.json.JSONArray
import org.json.JSONObject

fun interface ValueValidator<T> {
    fun isValid(value: T): Boolean
}

interface TypeHelper<T> {
    val typeDefault: T
    fun isTypeValid(value: Any): Boolean

    companion object {
        fun <T> from(default: T, validator: (Any) -> Boolean): TypeHelper<T> = object : TypeHelper<T> {
            override val typeDefault = default
            override fun isTypeValid(value: Any) = validator(value)
        }
    }
}

@JvmField val TYPE_HELPER_BOOLEAN = TypeHelper.from(false) { it is Boolean }
@JvmField val TYPE_HELPER_INT = TypeHelper.from(0L) { it is Long }
@JvmField val TYPE_HELPER_DOUBLE = TypeHelper.from(0.0) { it is Double }
@JvmField val TYPE_HELPER_STRING = TypeHelper.from("") { it is String }
@JvmField val TYPE_HELPER_URI = TypeHelper.from(Uri.EMPTY) { it is Uri }

@JvmField val NUMBER_TO_DOUBLE: (Any) -> Any? = { (it as Number).toDouble() }
@JvmField val NUMBER_TO_INT: (Any) -> Any? = { (it as Number).toLong() }
@JvmField val STRING_TO_URI: (Any) -> Any? = { Uri.parse(it as String) }
@JvmField val URI_TO_STRING: (Any) -> Any? = { it.toString() }
@JvmField val ANY_TO_BOOLEAN: (Any) -> Any? = {
    when (it) {
        is Boolean -> it
        is Number -> when (it.toInt()) { 1 -> true; 0 -> false; else -> throw IllegalArgumentException("$it") }
        else -> throw ClassCastException("$it")
    }
}

private val IDENTITY: (Any) -> Any? = { it }
private val ALWAYS_VALID = ValueValidator<Any?> { true }

@Suppress("UNCHECKED_CAST")
private fun <T : Any> alwaysValid() = ALWAYS_VALID as ValueValidator<T>

private fun JSONObject.optValue(key: String): Any? = opt(key).takeUnless { it == null || it == JSONObject.NULL }

/** Reads [key] as an expression: "@{name}" is kept for evaluation, anything else is checked now. */
@Suppress("UNCHECKED_CAST")
private fun <T : Any> parseExpression(
    data: JSONObject, key: String, raw: Any, typeHelper: TypeHelper<T>,
    converter: (Any) -> Any?, validator: ValueValidator<T>,
): Expression<T> {
    // In this stub, a string counts as an expression only if it starts with "@{" and ends with
    // "}", and it is later evaluated as a single variable name. DivKit also treats text with
    // embedded parts such as "Hello @{name}" as an expression, and evaluates operators and
    // functions inside the braces. Such strings are checked here as constants.
    if (Expression.mayBeExpression(raw)) {
        return Expression.MutableExpression(key, raw as String, converter, validator, typeHelper)
    }
    val value = try { converter(raw) } catch (e: ClassCastException) {
        throw typeMismatch(data, key, raw, e)
    } catch (e: Exception) {
        throw invalidValue(data, key, raw, e)
    }
    if (value == null || !typeHelper.isTypeValid(value)) throw typeMismatch(data, key, raw)
    if (!validator.isValid(value as T)) throw invalidValue(data, key, raw)
    return Expression.constant(value)
}

object JsonExpressionParser {
    fun <T : Any> readExpression(
        context: ParsingContext, data: JSONObject, key: String, typeHelper: TypeHelper<T>,
        converter: (Any) -> Any? = IDENTITY, validator: ValueValidator<T> = alwaysValid(),
    ): Expression<T> {
        val raw = data.optValue(key) ?: throw missingValue(data, key)
        return parseExpression(data, key, raw, typeHelper, converter, validator)
    }

    /** An absent value gives [defaultValue]; a bad one is logged and gives [defaultValue] too. */
    fun <T : Any> readOptionalExpression(
        context: ParsingContext, data: JSONObject, key: String, typeHelper: TypeHelper<T>,
        converter: (Any) -> Any? = IDENTITY, defaultValue: Expression<T>? = null,
    ): Expression<T>? {
        val raw = data.optValue(key) ?: return defaultValue
        return try {
            parseExpression(data, key, raw, typeHelper, converter, alwaysValid())
        } catch (e: Exception) {
            context.logger(e)
            defaultValue
        }
    }

    fun writeExpression(
        context: ParsingContext, data: JSONObject, key: String, value: Expression<*>?,
        converter: (Any) -> Any? = IDENTITY,
    ) {
        if (value == null) return
        data.put(key, if (value is Expression.ConstantExpression) converter(value.value) else value.rawValue)
    }
}

object JsonPropertyParser {
    fun readString(context: ParsingContext, data: JSONObject, key: String): String {
        val raw = data.optValue(key) ?: throw missingValue(data, key)
        return raw as? String ?: throw typeMismatch(data, key, raw)
    }

    /** A required list of objects, each read by [parser]. */
    fun <T> readList(context: ParsingContext, data: JSONObject, key: String, parser: Lazy<Parser<JSONObject, T>>): List<T> {
        val raw = data.optValue(key) ?: throw missingValue(data, key)
        val array = raw as? JSONArray ?: throw typeMismatch(data, key, raw)
        return (0 until array.length()).map { i ->
            val item = array.opt(i) as? JSONObject ?: throw typeMismatch(data, key, array.opt(i))
            parser.value.deserialize(context, item)
        }
    }

    fun <T> writeList(context: ParsingContext, data: JSONObject, key: String, value: List<T>, parser: Lazy<Parser<JSONObject, T>>) {
        data.put(key, JSONArray(value.map { parser.value.serialize(context, it) }))
    }

    fun write(context: ParsingContext, data: JSONObject, key: String, value: Any?) {
        if (value != null) data.put(key, value)
    }
}

object JsonFieldParser {
    /** A template field: a value, a "$key" link to the data, the parent's field, or nothing. */
    private fun <T> readRaw(
        data: JSONObject, key: String, allowOverride: Boolean, parent: Field<T>?, read: (Any) -> T,
    ): Field<T> {
        val raw = data.optValue(key)
        if (raw != null) return Field.Value(allowOverride, read(raw))
        val link = data.optValue("$$key")
        if (link != null) return Field.Reference(allowOverride, link as? String ?: throw typeMismatch(data, "$$key", link))
        return parent?.clone(allowOverride) ?: Field.nullField(allowOverride)
    }

    fun <T : Any> readFieldWithExpression(
        context: ParsingContext, data: JSONObject, key: String, typeHelper: TypeHelper<T>,
        allowOverride: Boolean, parent: Field<Expression<T>>?,
        converter: (Any) -> Any? = IDENTITY, validator: ValueValidator<T> = alwaysValid(),
    ): Field<Expression<T>> = readRaw(data, key, allowOverride, parent) { parseExpression(data, key, it, typeHelper, converter, validator) }

    fun <T : Any> readOptionalFieldWithExpression(
        context: ParsingContext, data: JSONObject, key: String, typeHelper: TypeHelper<T>,
        allowOverride: Boolean, parent: Field<Expression<T>>?,
        converter: (Any) -> Any? = IDENTITY, validator: ValueValidator<T> = alwaysValid(),
    ): Field<Expression<T>> = readFieldWithExpression(context, data, key, typeHelper, allowOverride, parent, converter, validator)

    fun writeExpressionField(
        context: ParsingContext, data: JSONObject, key: String, field: Field<Expression<*>?>,
        converter: (Any) -> Any? = IDENTITY,
    ) {
        when (field) {
            is Field.Value -> JsonExpressionParser.writeExpression(context, data, key, field.value, converter)
            is Field.Reference -> data.put("$$key", field.reference)
            is Field.Null -> Unit
        }
    }
}

object JsonFieldResolver {
    /** The data's own value wins where the field may be overridden; else the field, or its link. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> resolveOptionalExpression(
        context: ParsingContext, field: Field<Expression<T>>, data: JSONObject, key: String,
        typeHelper: TypeHelper<T>, converter: (Any) -> Any? = IDENTITY, defaultValue: Expression<T>? = null,
    ): Expression<T>? {
        if (field.overridable && data.has(key)) {
            return JsonExpressionParser.readOptionalExpression(context, data, key, typeHelper, converter, defaultValue)
        }
        return when (field) {
            is Field.Value -> field.value
            is Field.Reference -> JsonExpressionParser.readOptionalExpression(context, data, field.reference, typeHelper, converter, defaultValue)
            is Field.Null -> defaultValue
        }
    }

    fun <T : Any> resolveExpression(
        context: ParsingContext, field: Field<Expression<T>>, data: JSONObject, key: String,
        typeHelper: TypeHelper<T>, converter: (Any) -> Any? = IDENTITY, validator: ValueValidator<T> = alwaysValid(),
    ): Expression<T> {
        if (field.overridable && data.has(key)) {
            return JsonExpressionParser.readExpression(context, data, key, typeHelper, converter, validator)
        }
        return when (field) {
            is Field.Value -> field.value
            is Field.Reference -> JsonExpressionParser.readExpression(context, data, field.reference, typeHelper, converter, validator)
            is Field.Null -> throw missingValue(data, key)
        }
    }

}
