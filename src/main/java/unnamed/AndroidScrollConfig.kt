package unnamed

import android.os.Build
import android.view.ViewConfiguration

internal class AndroidScrollConfig(
    val viewConfiguration: ViewConfiguration,
) : i25 {
    override fun hY0.c(event: Eg4, bounds: Long): Long {
        // Both factors are negated, so the returned offset points opposite to the summed pointer
        // changes.
        val verticalScrollFactor = -getScrollFactorVertical()
        val horizontalScrollFactor = -getScrollFactorHorizontal()
        val totalDelta = event.a.fold(lU3.c) { total, change ->
            lU3.w(total, change.j)
        }
        // Offsets are packed as two floats: x in the high 32 bits, y in the low 32 bits
        val dx = Float.fromBits((totalDelta shr 32).toInt())
        val dy = Float.fromBits((totalDelta and 0xffffffffL).toInt())
        return ((dx * horizontalScrollFactor).toRawBits().toLong() shl 32) or
            ((dy * verticalScrollFactor).toRawBits().toLong() and 0xffffffffL)
    }

    fun hY0.getScrollFactorHorizontal(): Float {
        // Only API 27 and above read the factors from ViewConfiguration. Lower levels use a fixed
        // 64dp.
        return if (Build.VERSION.SDK_INT > 26) {
            viewConfiguration.scaledHorizontalScrollFactor
        } else {
            // 64dp in pixels
            S7(64f)
        }
    }

    fun hY0.getScrollFactorVertical(): Float {
        return if (Build.VERSION.SDK_INT > 26) {
            viewConfiguration.scaledVerticalScrollFactor
        } else {
            // 64dp in pixels
            S7(64f)
        }
    }
}
