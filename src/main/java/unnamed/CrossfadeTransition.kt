package unnamed

import coil.decode.DataSource
import coil.drawable.CrossfadeDrawable
import coil.request.ErrorResult
import coil.request.ImageResult as Result
import coil.request.SuccessResult
import coil.transition.Transition
import coil.transition.TransitionTarget as Target2

/**
 * A [Transition] that fades in the [Result.drawable].
 */
class CrossfadeTransition @JvmOverloads constructor(
    private val target: Target2,
    /** The result of the image request. */
    private val result: Result,
    /** The duration of the transition animation in milliseconds. */
    val durationMillis: Int = 100,
    val preferExactIntrinsicSize: Boolean = false
) : Transition {

    /**
     * Zero or a negative duration throws IllegalArgumentException at construction.
     */
    init {
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {
        // fadeStart is false only for a success whose placeholder was served from the memory cache.
        // Error results always count as running.
        val crossfade = CrossfadeDrawable(
            start = target.drawable,
            end = result.drawable,
            scale = result.request.scale,
            durationMillis = durationMillis,
            fadeStart = if (result is SuccessResult) !result.isPlaceholderCached else true,
            preferExactIntrinsicSize = preferExactIntrinsicSize,
        )

        // Actually perform the transition.
        when (result) {
            is SuccessResult -> target.onSuccess(crossfade)
            is ErrorResult -> target.onError(crossfade)
        }
    }

    /** Factory for creating [CrossfadeTransition] instances. */
    class Factory @JvmOverloads constructor(
        /** The duration of the transition animation in milliseconds. */
        val durationMillis: Int = 100,
        val preferExactIntrinsicSize: Boolean = false,
    ) : Transition.Factory {

        /**
         * Checked here as well, so a bad duration fails when the factory is built, not on the
         * first create.
         */
        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: Target2, result: Result): Transition {
            // Crossfade applies only to successes not served from the memory cache. Every other
            // result falls back to the default transition.
            return if (result is SuccessResult && result.dataSource != DataSource.MEMORY_CACHE) {
                CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
            } else {
                Transition.Factory.NONE.create(target, result)
            }
        }

        /**
         * Equality covers both constructor values. Keep it in step with hashCode.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Factory) return false

            if (durationMillis != other.durationMillis) return false
            if (preferExactIntrinsicSize != other.preferExactIntrinsicSize) return false

            return true
        }

        override fun hashCode(): Int {
            var result = durationMillis.hashCode()
            result = 31 * result + preferExactIntrinsicSize.hashCode()
            return result
        }
    }
}
