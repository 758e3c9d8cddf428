package unnamed

import androidx.compose.runtime.Composable

/**
 * Equality and hashing cover exactly these four properties; keep both in step when adding a
 * property.
 */
class RippleIndication(
    val bounded: Boolean = true,
    val radius: Dp,
    val color: ScalarSource,
    val rippleAlpha: ActionCallback<RippleAlpha>
) : Indication {

    /**
     * Each call builds a new node; nothing is cached between instances.
     */
    override fun createInstance(interactionSource: InteractionSource): IndicationNode =
        createRippleNode(interactionSource, bounded, radius, color, rippleAlpha)

    @Composable
    @Deprecated(
        message = "rememberUpdatedInstance has been deprecated - implementers should instead " +
                "implement IndicationNodeFactory#create for improved performance and efficiency. " +
                "Callers should check if the Indication is an IndicationNodeFactory, and call " +
                "that API instead. For a migration guide and background information, please visit" +
                " developer.android.com",
        level = DeprecationLevel.ERROR
    )
    /**
     * This override only delegates to super. Deprecation at ERROR level stops callers from
     * compiling against it.
     */
    override fun rememberInstance(interactionSource: InteractionSource): IndicationInstance {
        return super.rememberInstance(interactionSource)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance is never equal to a RippleIndication.
        if (other == null || javaClass != other.javaClass) return false
        other as RippleIndication

        if (bounded != other.bounded) return false
        if (radius != other.radius) return false
        if (color != other.color) return false
        if (rippleAlpha != other.rippleAlpha) return false

        return true
    }

    /**
     * Uses the 31-multiplier fold over the same fields, in the same order, that equals compares.
     */
    override fun hashCode(): Int {
        var result = bounded.hashCode()
        result = 31 * result + radius.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + rippleAlpha.hashCode()
        return result
    }
}
