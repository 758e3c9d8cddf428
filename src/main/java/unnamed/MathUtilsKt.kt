/*
 * Ranks rectangles by how near they are to a point, and adds Int subtraction and addition that
 * yield a fallback instead of wrapping on overflow.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

fun Offset.compareDistance(
    rect1: Rect,
    rect2: Rect,
): Int {
    val distance1 = distanceToEdge(rect1)
    val distance2 = distanceToEdge(rect2)
    if (distance1 == distance2) {
        return 0
    }
    if (distance1 < distance2) {
        return -1
    }
    return 1
}

fun Offset.distanceToEdge(rect: Rect): Float {
    if (rect.contains(this)) {
        return 0f
    }

    // Outside the rect this is the nearest-corner distance: point (0,5) and rect 10..20 by 0..10
    // give about 11.18.
    var min = (rect.topLeft - this).getDistance()
    // Also replaces NaN with Float.MAX_VALUE
    if (!(min < Float.MAX_VALUE)) {
        min = Float.MAX_VALUE
    }

    min = min.coerceAtMost((rect.topRight - this).getDistance())
    min = min.coerceAtMost((rect.bottomLeft - this).getDistance())
    min = min.coerceAtMost((rect.bottomRight - this).getDistance())

    return min
}

// Returns defaultValue() when the subtraction overflows.
inline fun Int.minusOrElse(right: Int, defaultValue: () -> Int): Int {
    val result = this - right
    // Overflow needs opposite operand signs and a result sign unlike this; Int.MIN_VALUE minus 1
    // falls back.
    return if (this xor right and (this xor result) < 0) defaultValue() else result
}

// Returns defaultValue() when the addition overflows.
inline fun Int.plusOrElse(right: Int, defaultValue: () -> Int): Int {
    val result = this + right
    // Overflow needs both operand signs to differ from the result's.
    return if (this xor result and (right xor result) < 0) defaultValue() else result
}
