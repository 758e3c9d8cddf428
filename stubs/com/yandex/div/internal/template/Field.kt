// Stand-in for DivKit's template Field (div-json): what a template holds for one property — a
// value, a "$key" link to the data, a parent's value, or nothing.
package com.yandex.div.internal.template

sealed class Field<out T>(@JvmField val overridable: Boolean) {
    class Null<T>(overridable: Boolean) : Field<T>(overridable)
    class Value<T>(overridable: Boolean, @JvmField val value: T) : Field<T>(overridable)
    /** The value comes from the data under [reference] when the template is resolved. */
    class Reference<T>(overridable: Boolean, @JvmField val reference: String) : Field<T>(overridable)

    fun clone(overridable: Boolean): Field<T> = when (this) {
        is Null -> Null(overridable)
        is Value -> Value(overridable, value)
        is Reference -> Reference(overridable, reference)
    }

    companion object {
        @JvmStatic
        fun <T> nullField(overridable: Boolean): Field<T> = Null(overridable)
    }
}
