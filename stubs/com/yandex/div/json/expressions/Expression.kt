// Stand-in for DivKit's expression holder (div-json): a constant value, or a "@{name}" reference
// evaluated through an ExpressionResolver, converted and checked like a constant.
package com.yandex.div.json.expressions

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.json.invalidValue
import com.yandex.div.json.typeMismatch
import com.yandex.div.json.missingValue
import org.json.JSONObject

/** Gives the current value of a variable by name, or null when it has none. */
fun interface ExpressionResolver {
    fun get(name: String): Any?
}

abstract class Expression<T : Any> {
    abstract val rawValue: Any
    abstract fun evaluate(resolver: ExpressionResolver): T

    class ConstantExpression<T : Any>(val value: T) : Expression<T>() {
        override val rawValue: Any get() = value
        override fun evaluate(resolver: ExpressionResolver): T = value
        override fun equals(other: Any?) = other is ConstantExpression<*> && other.value == value
        override fun hashCode() = value.hashCode()
    }

    /** A "@{name}" value: the named variable, converted and validated when evaluated. */
    class MutableExpression<T : Any>(
        val key: String,
        override val rawValue: String,
        private val converter: (Any) -> Any?,
        private val validator: ValueValidator<T>,
        private val typeHelper: TypeHelper<T>,
    ) : Expression<T>() {
        val variable: String = rawValue.removePrefix("@{").removeSuffix("}").trim()

        @Suppress("UNCHECKED_CAST")
        override fun evaluate(resolver: ExpressionResolver): T {
            val raw = resolver.get(variable) ?: throw missingValue(JSONObject(), key)
            val value = try { converter(raw) } catch (e: ClassCastException) { throw typeMismatch(JSONObject(), key, raw, e) }
            if (value == null || !typeHelper.isTypeValid(value)) throw typeMismatch(JSONObject(), key, raw)
            if (!validator.isValid(value as T)) throw invalidValue(JSONObject(), key, value)
            return value
        }
        override fun equals(other: Any?) = other is MutableExpression<*> && other.rawValue == rawValue
        override fun hashCode() = rawValue.hashCode()
    }

    companion object {
        @JvmStatic
        fun <T : Any> constant(value: T): Expression<T> = ConstantExpression(value)

        fun mayBeExpression(value: Any?): Boolean = value is String && value.startsWith("@{") && value.endsWith("}")
    }
}
