package unnamed

/**
 * animations must be non-empty, because first() and last() throw otherwise, and must be ordered by
 * start delay.
 */
internal class VectorizedCombinedSpec<V : zl>(val animations: List<Pair<Long, It6<V>>>) :
    It6<V> {

    // Total duration: start delay of the last animation plus its own duration.
    override fun c(initialValue: V, targetValue: V, initialVelocity: V): Long {
        val (delay, anim) = animations.last()
        return delay +
                anim.c(
                    initialValue,
                    targetValue,
                    initialVelocity
                )
    }

    override fun h(playTimeNanos: Long, initialValue: V, targetValue: V, initialVelocity: V): V {
        // The child sees local time: play time 500 with delay 200 gives 300.
        val (delay, anim) = findAnimationAt(playTimeNanos)
        return anim.h(
            playTimeNanos - delay,
            initialValue,
            targetValue,
            initialVelocity
        )
    }

    override fun i(playTimeNanos: Long, initialValue: V, targetValue: V, initialVelocity: V): V {
        val (delay, anim) = findAnimationAt(playTimeNanos)
        return anim.i(
            playTimeNanos - delay,
            initialValue,
            targetValue,
            initialVelocity
        )
    }

    // Latest animation that has already started at playTimeNanos, or the first one.
    private fun findAnimationAt(playTimeNanos: Long): Pair<Long, It6<V>> {
        val target = animations.lastOrNull { pair ->
            pair.first <= playTimeNanos
        }
        // Before any animation has started, the first one receives a negative local time.
        return target ?: animations.first()
    }
}
