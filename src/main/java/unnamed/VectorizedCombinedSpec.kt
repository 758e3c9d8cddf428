/*
 * Plays several specs on one timeline, each paired with its start offset in nanoseconds. The value
 * and velocity at a play time come from the latest spec whose offset has been reached, given the
 * time minus that offset. Duration and isInfinite come from the last entry only, and an empty list
 * makes last() and first() throw.
 */
package unnamed

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.VectorizedAnimationSpec

internal class VectorizedCombinedSpec<V : AnimationVector>(val animations: List<Pair<Long, VectorizedAnimationSpec<V>>>) :
    VectorizedAnimationSpec<V> {

    // Total duration: start delay of the last animation plus its own duration.
    override val isInfinite: Boolean
        get() = animations.last().second.isInfinite

    override fun getDurationNanos(initialValue: V, targetValue: V, initialVelocity: V): Long {
        // Example: if the last spec starts at 300 ms and lasts 200 ms, the total is 500 ms.
        val (delay, anim) = animations.last()
        return delay +
                anim.getDurationNanos(
                    initialValue,
                    targetValue,
                    initialVelocity
                )
    }

    override fun getValueFromNanos(playTimeNanos: Long, initialValue: V, targetValue: V, initialVelocity: V): V {
        val (delay, anim) = findAnimationAt(playTimeNanos)
        return anim.getValueFromNanos(
            playTimeNanos - delay,
            initialValue,
            targetValue,
            initialVelocity
        )
    }

    override fun getVelocityFromNanos(playTimeNanos: Long, initialValue: V, targetValue: V, initialVelocity: V): V {
        val (delay, anim) = findAnimationAt(playTimeNanos)
        return anim.getVelocityFromNanos(
            playTimeNanos - delay,
            initialValue,
            targetValue,
            initialVelocity
        )
    }

    // Latest animation that has already started at playTimeNanos, or the first one.
    private fun findAnimationAt(playTimeNanos: Long): Pair<Long, VectorizedAnimationSpec<V>> {
        // Example: with offsets 0, 100 and 250 and a play time of 180, the spec at 100 is chosen
        // and runs at time 80.
        val target = animations.lastOrNull { pair ->
            pair.first <= playTimeNanos
        }
        // Before the first offset, the first spec is used. For example, offset 50 at time 10
        // passes -40 to it.
        return target ?: animations.first()
    }
}
