/*
 * Models a fixed-length text input mask: a pattern string, a list of pattern elements (each a key,
 * a placeholder and an optional regex) and the name of the variable that holds the raw text.
 * Converting to and from JSON is passed in both directions to the shared built-in parser
 * component, which is reached through each class's writeToJSON and its companion fromJson. The
 * equalsWithResolvers methods compare masks by evaluating every expression, each side with its own
 * resolver. hash instead combines the expression objects' own hash codes and stores the result on
 * first use.
 */
package unnamed

import com.yandex.div.data.DivModelInternalApi
import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class FixedLengthInputMask @DivModelInternalApi constructor(
    @JvmField val alwaysVisible: Expression<Boolean> = ALWAYS_VISIBLE_DEFAULT,
    @JvmField val pattern: Expression<String>,
    @JvmField val patternElements: List<PatternElement>,
    override val rawTextVariable: String,
) : JSONSerializable, Hashable, TextVariableHolder {
    @OptIn(DivModelInternalApi::class)
    fun copy(
        alwaysVisible: Expression<Boolean> = this.alwaysVisible,
        pattern: Expression<String> = this.pattern,
        patternElements: List<PatternElement> = this.patternElements,
        rawTextVariable: String = this.rawTextVariable,
    ): FixedLengthInputMask = FixedLengthInputMask(alwaysVisible, pattern, patternElements, rawTextVariable)

    /**
     * Two masks with different Expression objects still count as equal if the evaluated values
     * match. The size check comes first so that indexing into other.patternElements cannot go past
     * its end. Elements are compared pairwise in order.
     */
    fun equalsWithResolvers(
        other: FixedLengthInputMask?,
        resolver: ExpressionResolver,
        otherResolver: ExpressionResolver
    ): Boolean {
        // A null other is never equal, even though the resolvers go unused.
        if (other == null) return false
        return alwaysVisible.evaluate(resolver) == other.alwaysVisible.evaluate(otherResolver) &&
                pattern.evaluate(resolver) == other.pattern.evaluate(otherResolver) &&
                patternElements.size == other.patternElements.size &&
                patternElements.withIndex().all { (i, it) ->
                    it.equalsWithResolvers(other.patternElements[i], resolver, otherResolver)
                } && rawTextVariable == other.rawTextVariable
    }

    /**
     * This stays null until the first hash() call, and afterwards holds the computed sum for later
     * calls.
     */
    private var hashCodeCache: Int? = null

    /**
     * The parts are added, so swapping two pattern elements gives the same hash. Int addition
     * wraps on overflow rather than failing.
     */
    override fun hash(): Int = hashCodeCache ?: run {
        val preHash = FixedLengthInputMask::class.hashCode() +
                alwaysVisible.hashCode() + pattern.hashCode() +
                patternElements.sumOf { it.hash() } + rawTextVariable.hashCode()
        hashCodeCache = preHash
        preHash
    }

    @OptIn(DivModelInternalApi::class)
    override fun writeToJSON(): JSONObject =
        builtInParserComponent.fixedLengthInputMaskJsonEntityParser.value
            .serialize(builtInParsingContext, this)

    /**
     * One position in the mask, identified by key. The placeholder defaults to the constant "_"
     * and the regex may be absent.
     */
    class PatternElement @DivModelInternalApi constructor(
        @JvmField val key: Expression<String>,
        @JvmField val placeholder: Expression<String> = DEFAULT_PLACEHOLDER,
        @JvmField val regex: Expression<String>? = null,
    ) : JSONSerializable, Hashable {
        @OptIn(DivModelInternalApi::class)
        fun copy(
            key: Expression<String> = this.key,
            placeholder: Expression<String> = this.placeholder,
            regex: Expression<String>? = this.regex,
        ): PatternElement = PatternElement(key, placeholder, regex)

        fun equalsWithResolvers(
            other: PatternElement?,
            resolver: ExpressionResolver,
            otherResolver: ExpressionResolver
        ): Boolean {
            if (other == null) return false
            // When both regex fields are null the two sides compare as null == null and match. A
            // null regex on only one side makes the elements unequal.
            return key.evaluate(resolver) == other.key.evaluate(otherResolver) &&
                    placeholder.evaluate(resolver) == other.placeholder.evaluate(otherResolver) &&
                    regex?.evaluate(resolver) == other.regex?.evaluate(otherResolver)
        }

        private var hashCodeCache: Int? = null

        // A missing regex adds 0, so it leaves the rest of the sum unchanged.
        override fun hash(): Int = hashCodeCache ?: run {
            val preHash = PatternElement::class.hashCode() +
                    key.hashCode() + placeholder.hashCode() + (regex?.hashCode() ?: 0)
            hashCodeCache = preHash
            preHash
        }

        @OptIn(DivModelInternalApi::class)
        override fun writeToJSON(): JSONObject =
            builtInParserComponent.patternElementJsonEntityParser.value
                .serialize(builtInParsingContext, this)

        companion object {
            internal val DEFAULT_PLACEHOLDER = Expression.constant("_")

            @JvmStatic
            @JvmName("fromJson")
            fun fromJson(env: ParsingEnvironment, json: JSONObject): PatternElement =
                builtInParserComponent.patternElementJsonEntityParser.value
                    .deserialize(env, json)

            // This wraps fromJson as a function value so it can be passed wherever a
            // (ParsingEnvironment, JSONObject) factory is expected.
            val CREATOR: (ParsingEnvironment, JSONObject) -> PatternElement =
                { env: ParsingEnvironment, json: JSONObject -> fromJson(env, json) }
        }
    }

    companion object {
        @JvmStatic
        @JvmName("fromJson")
        fun fromJson(env: ParsingEnvironment, json: JSONObject): FixedLengthInputMask =
            builtInParserComponent.fixedLengthInputMaskJsonEntityParser.value
                .deserialize(env, json)

        val CREATOR: (ParsingEnvironment, JSONObject) -> FixedLengthInputMask =
            { env: ParsingEnvironment, json: JSONObject -> fromJson(env, json) }
        /**
         * The type string for fixed-length masks.
         */
        const val TYPE = "fixed_length"

        /**
         * Shared default for alwaysVisible, a constant false expression.
         */
        internal val ALWAYS_VISIBLE_DEFAULT = Expression.constant(false)
    }
}
