/*
 * Holds the parameters of a motion spec named either "spring" or "velocity". Each factory sets the
 * name and its own group of fields, while the other group keeps the constructor defaults.
 */
package unnamed

import androidx.constraintlayout.compose.ExperimentalMotionApi
import androidx.constraintlayout.compose.SpringBoundary

@OptIn(ExperimentalMotionApi::class)
public class SpringSpec(

    internal val name: String,

    public val springMass: Float = 1f,

    public val springStiffness: Float = 400f,

    public val springDamping: Float = 10f,

    public val springThreshold: Float = 0.01f,

    public val springBoundary: SpringBoundary = SpringBoundary.Overshoot,

    public val maxVelocity: Float = 4f,

    public val maxAcceleration: Float = 1.2f
) {

    public companion object {

        /**
         * Both default instances are built once, when the companion initialises, and the getters
         * below return these same objects.
         */
        private val DEFAULT_SPRING: SpringSpec = spring()

        private val DEFAULT_VELOCITY: SpringSpec = velocity()

        public val defaultSpring: SpringSpec
            get() = DEFAULT_SPRING

        public val defaultVelocity: SpringSpec
            get() = DEFAULT_VELOCITY

        /**
         * Only spring fields are passed, so maxVelocity and maxAcceleration stay at 4 and 1.2.
         */
        public fun spring(
            mass: Float = 1f,
            stiffness: Float = 400f,
            damping: Float = 10f,
            threshold: Float = 0.01f,
            boundary: SpringBoundary = SpringBoundary.Overshoot
        ): SpringSpec {
            return SpringSpec(
                name = "spring",
                springMass = mass,
                springStiffness = stiffness,
                springDamping = damping,
                springThreshold = threshold,
                springBoundary = boundary
            )
        }

        /**
         * Only the velocity limits are passed, so the spring fields keep defaults such as mass 1
         * and stiffness 400.
         */
        public fun velocity(
            maxVelocity: Float = 4f,
            maxAcceleration: Float = 1.2f
        ): SpringSpec {
            return SpringSpec(
                name = "velocity",
                maxVelocity = maxVelocity,
                maxAcceleration = maxAcceleration
            )
        }
    }
}
