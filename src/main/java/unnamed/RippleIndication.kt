/*
 * Creates ripple modifier nodes for an interaction source from four stored settings: the bounded
 * flag, radius, color producer and alpha lambda. equals and hashCode cover exactly those four, so
 * two factories built with equal settings compare equal and hash alike.
 */
package unnamed

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.createRippleModifierNode
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.unit.Dp

class RippleIndication(
    val bounded: Boolean = true,
    val radius: Dp,
    val color: ColorProducer,
    val rippleAlpha: () -> RippleAlpha
) : IndicationNodeFactory {

    override fun create(interactionSource: InteractionSource): DelegatableNode =
        createRippleModifierNode(interactionSource, bounded, radius, color, rippleAlpha)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass instead of using an is check means an instance of a subclass is
        // never equal to a plain RippleIndication.
        if (other == null || javaClass != other.javaClass) return false
        other as RippleIndication

        if (bounded != other.bounded) return false
        if (radius != other.radius) return false
        if (color != other.color) return false
        // Function values usually compare by identity, so a new rippleAlpha lambda instance makes
        // two factories with otherwise equal settings unequal.
        if (rippleAlpha != other.rippleAlpha) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bounded.hashCode()
        result = 31 * result + radius.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + rippleAlpha.hashCode()
        return result
    }
}
