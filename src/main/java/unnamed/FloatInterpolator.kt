/*
 * Contract for blending two floats, computed with an InterpolationScope as receiver.
 */
package unnamed

import androidx.compose.runtime.Stable

@Stable
interface FloatInterpolator {
    fun InterpolationScope.interpolate(fromValue: Float, toValue: Float): Float
}
