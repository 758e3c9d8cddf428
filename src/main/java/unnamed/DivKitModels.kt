package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.JsonParserComponent
import com.yandex.div.serialization.ParsingContext
import org.json.JSONObject

/** The parser component that the *Parsers classes are built with. */
typealias ComponentRegistry = JsonParserComponent

/** Marks a percentage template's value. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class PI2

class AspectRatio(@JvmField val ratio: Expression<Double>)
class AspectRatioTemplate(@JvmField val ratio: Field<Expression<Double>>)

class SetState(@JvmField val stateId: Expression<String>, @JvmField val temporary: Expression<Boolean>)
class SetStateTemplate(@JvmField val stateId: Field<Expression<String>>, @JvmField val temporary: Field<Expression<Boolean>>)

class PivotFixed(@JvmField val unit: Expression<PivotUnit>, @JvmField val value: Expression<Long>?)
class PivotFixedTemplate(@JvmField val unit: Field<Expression<PivotUnit>>, @JvmField val value: Field<Expression<Long>>)

enum class PivotUnit(val value: String) {
    DP("dp"), SP("sp"), PX("px");

    companion object {
        @JvmField val TO_STRING: (Any) -> Any? = { (it as PivotUnit).value }
        @JvmField val FROM_STRING: (Any) -> Any? = { s -> entries.firstOrNull { it.value == s } }
    }
}

/** Starts an object with its type tag. */
object JsonTypeWriter {
    fun write(context: ParsingContext, key: String, type: String): JSONObject = JSONObject().put(key, type)
}

/** The resolved forms of the single-value templates. */
class DivText(@JvmField val value: Expression<String>)
class Cs2(@JvmField val value: Expression<Long>)
class NumberEntity(@JvmField val value: Expression<Double>)
class He1(@JvmField val value: Expression<Double>)

/** A mask whose raw text is stored in the named variable. */
interface TextVariableHolder {
    val rawTextVariable: String
}
