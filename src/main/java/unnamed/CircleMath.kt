package unnamed

import androidx.compose.ui.geometry.Offset
import kotlin.math.sqrt

/** Where a point is kept: anywhere inside the circle, or on its edge. */
enum class CirclePosition { Inside, Edge }

typealias ClampMode = CirclePosition

/** Geometry of a circle centred at (radius, radius), as on a square canvas. */
object MathHelper {
    fun calculateDistance(x: Float, y: Float, radius: Float): Float {
        val dx = x - radius
        val dy = y - radius
        return sqrt(dx * dx + dy * dy)
    }

    /**
     * Keeps (x, y), at [distance] from the centre (boundRadius, boundRadius), within the circle
     * of [boundRadius]; with Edge the point is always moved onto that circle, in the same
     * direction from the centre.
     */
    fun getBoundedPointWithInRadius(
        x: Float,
        y: Float,
        distance: Float,
        boundRadius: Float,
        position: CirclePosition,
    ): Offset {
        if (distance == 0f || (position == CirclePosition.Inside && distance <= boundRadius)) {
            return Offset(x, y)
        }
        val scale = boundRadius / distance
        return Offset(boundRadius + (x - boundRadius) * scale, boundRadius + (y - boundRadius) * scale)
    }
}

object CircleMath {
    fun distanceFromCenter(x: Float, y: Float, radius: Float): Float = MathHelper.calculateDistance(x, y, radius)

    fun clampToCircle(x: Float, y: Float, distance: Float, radius: Float, mode: ClampMode): Offset =
        MathHelper.getBoundedPointWithInRadius(x, y, distance, radius, mode)
}
