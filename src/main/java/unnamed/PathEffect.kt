package unnamed

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StampedPathEffectStyle

/**
 * PathEffect is used to define some transformation or decoration to be
 * applied to the path when drawing
 */
interface PathEffect {
    /**
     * Each factory only passes its arguments on to a matching top-level function, so any checks on
     * radius, advance, phase or intervals happen there. For compose the order matters: outer goes
     * first and inner second. For dash the default phase of zero starts at the first interval.
     */
    companion object {

        /**
         * Returns a path effect composed of [outer] and [inner].
         *
         * @param outer The outer path effect
         * @param inner The inner path effect
         *
         */
        fun compose(
            outer: PathEffect,
            inner: PathEffect
        ): PathEffect = composePathEffect(outer, inner)

        /**
         * Returns a path effect that transforms sharp corners into rounded
         * corner.
         *
         * @param radius The degree to round the corners.
         *
         */
        fun corner(radius: Float): PathEffect = cornerPathEffect(radius)

        /**
         * Return a path effect that repeats the specified shape along the path
         * at the specified advance interval.
         *
         * @param shape The path containing the shape to draw
         * @param advance The interval between the start of each shape along the path
         * @param phase The distance along the path to the first shape
         * @param style The shape can be transformed to align with the path
         */
        fun stamped(
            shape: Path,
            advance: Float,
            phase: Float,
            style: StampedPathEffectStyle
        ): PathEffect = stampedPathEffect(shape, advance, phase, style)

        /**
         * Return a path effect with dashes defined by the pattern.
         *
         * The pattern is interpreted as alternating on/off lengths, i.e.
         * pattern[0] is the length to draw a dash, pattern[1] is the gap, pattern[2] is a second
         * dash, and so on.
         *
         * @param intervals The lengths for drawing dashes and gaps
         * @param phase The offset into the intervals
         */
        fun dash(intervals: FloatArray, phase: Float = 0.0f): PathEffect =
            dashPathEffect(intervals, phase)
    }
}
