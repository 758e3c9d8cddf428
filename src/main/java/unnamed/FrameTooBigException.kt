package unnamed

import kotlinx.coroutines.CopyableThrowable

/**
 * Thrown when a frame is too big.
 */
class FrameTooBigException(val frameSize: Long) : Exception(), CopyableThrowable<FrameTooBigException> {
    override val message: String
        get() = "Frame is too big: $frameSize"

    /**
     * Lets kotlinx.coroutines recreate this exception with the same frameSize, chained to the
     * original.
     */
    override fun createCopy() = FrameTooBigException(frameSize).also { it.initCause(this) }
}
