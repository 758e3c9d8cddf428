package unnamed

import kotlin.math.absoluteValue
import kotlin.math.ln

/**
 * Android-like fling curve, defined by a cubic bezier curve that is sampled at uniform time steps.
 */
@Suppress("unused")
internal object AndroidFlingSpline {
    // Bezier curve control points.
    private const val P1 = 0.175f
    private const val P2 = 0.35000002f

    // Uniform time steps.
    private const val SAMPLE_COUNT = 100
    /**
     * One extra slot holds the end point, so flingInfo can always read index x + 1.
     */
    private val positionSamples = FloatArray(SAMPLE_COUNT + 1)
    private val velocitySamples = FloatArray(SAMPLE_COUNT + 1)

    /**
     * Distance is in the upper 32 bits and velocity in the lower 32, the same layout flingInfo
     * packs.
     */
    @JvmInline
    internal value class FlingResult(val packedValue: Long) {
        /** Position travelled, relative to the starting position. */
        val distance: Float
            get() = Float.fromBits((packedValue shr 32).toInt())

        /** Velocity, relative to the average linear velocity. */
        val velocity: Float
            get() = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())
    }

    init {
        // For each time value x, find the bezier parameter t by bisection and evaluate the curve
        // at t. The lower bounds carry over from one sample to the next.
        var positionLowT = 0f
        var velocityLowT = 0f
        for (i in 0 until SAMPLE_COUNT) {
            // x runs 0, 0.01, ..., 0.99; the sample at 1.0 is set after the loop.
            val x = (i.toFloat() / SAMPLE_COUNT)

            var highT = 1f
            var t = 0f
            var oneMinusT = 0f
            var coefficient = 0f
            var tCubed = 0f
            // This ends only when the curve value is within 1e-5 of x; there is no iteration
            // limit.
            do {
                t = (highT - positionLowT) / 2.0f + positionLowT
                oneMinusT = 1.0f - t
                coefficient = t * 3.0f * oneMinusT
                tCubed = t * t * t
                val curveX = (t * P2 + oneMinusT * P1) * coefficient + tCubed
                if ((curveX - x).absoluteValue < 1e-5) {
                    break
                }
                if (curveX > x) {
                    highT = t
                } else {
                    positionLowT = t
                }
            } while (true)
            // cubic bezier equation
            positionSamples[i] = (oneMinusT * 0.5f + t) * coefficient + tCubed

            highT = 1f
            do {
                t = (highT - velocityLowT) / 2.0f + velocityLowT
                oneMinusT = 1.0f - t
                coefficient = t * 3.0f * oneMinusT
                tCubed = t * t * t
                val curveX = (oneMinusT * 0.5f + t) * coefficient + tCubed
                if ((curveX - x).absoluteValue < 1e-5) {
                    break
                }
                if (curveX > x) {
                    highT = t
                } else {
                    velocityLowT = t
                }
            } while (true)
            // cubic bezier equation
            velocitySamples[i] = (t * P2 + oneMinusT * P1) * coefficient + tCubed
        }
        // The end samples are fixed at exactly 1 rather than solved.
        positionSamples[SAMPLE_COUNT] = 1.0f
        velocitySamples[SAMPLE_COUNT] = 1.0f
    }

    fun computeDeceleration(velocity: Float, friction: Float): Double {
        val INFLEXION = 0.35f
        // For example, velocity 1000 and friction 0.35 give ln(1000), about 6.91. Zero velocity
        // gives negative infinity and zero friction gives infinity.
        return ln((velocity.absoluteValue * INFLEXION).toDouble() / friction)
    }

    /**
     * For example, time 0.255 gives x = 25 and velocity (s[26] - s[25]) / 0.01, with position
     * extrapolated from t = 0.25. Time 1 or more returns position 1 and velocity 0.
     */
    fun flingInfo(time: Float): Long {
        val xFloat = SAMPLE_COUNT * time
        val x = xFloat.toInt()
        val position: Float
        val velocity: Float
        if (x < SAMPLE_COUNT) {
            val t_Inf = x / SAMPLE_COUNT.toFloat()
            val t_Sup = (x + 1) / SAMPLE_COUNT.toFloat()
            val d_Inf = positionSamples[x]
            val d_Sup = positionSamples[x + 1]
            velocity = (d_Sup - d_Inf) / (t_Sup - t_Inf)
            position = (time - t_Inf) * velocity + d_Inf
        } else {
            position = 1.0f
            velocity = 0.0f
        }

        // The mask stops sign extension of the velocity bits from overwriting the position half.
        return (position.toRawBits().toLong() shl 32) or
                (velocity.toRawBits().toLong() and 0xFFFFFFFFL)
    }
}
