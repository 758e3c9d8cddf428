package unnamed

/**
 * Receiver of FloatInterpolator.interpolate.
 */
interface InterpolationScope
