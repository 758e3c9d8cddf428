/*
 * Turns mouse wheel pointer events into a pixel scroll offset by summing the scroll delta of every
 * change and scaling each axis by its own negated factor. On SDK levels above O the factors come
 * from ViewConfiguration; otherwise both fall back to 64dp converted through the receiver Density.
 */
package unnamed

import android.os.Build
import android.view.ViewConfiguration
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

internal class AndroidScrollConfig(
    val viewConfiguration: ViewConfiguration,
) : ScrollConfig {
    override fun Density.calculateMouseWheelScroll(event: PointerEvent, bounds: IntSize): Offset {
        // Negating flips the sign: a wheel delta of (0, 1) with a 64px factor yields an offset of
        // (0, -64).
        val verticalScrollFactor = -getScrollFactorVertical()
        val horizontalScrollFactor = -getScrollFactorHorizontal()
        // An event with no changes folds to Offset.Zero, so the result is zero.
        val totalDelta = event.changes.fold(Offset.Zero) { total, change ->
            total + change.scrollDelta
        }
        return Offset(totalDelta.x * horizontalScrollFactor, totalDelta.y * verticalScrollFactor)
    }

    fun Density.getScrollFactorHorizontal(): Float {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            viewConfiguration.scaledHorizontalScrollFactor
        } else {
            // 64dp in pixels
            64.dp.toPx()
        }
    }

    fun Density.getScrollFactorVertical(): Float {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            viewConfiguration.scaledVerticalScrollFactor
        } else {
            // 64dp in pixels
            64.dp.toPx()
        }
    }
}
