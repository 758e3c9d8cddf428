/*
 * Reports an oversized frame by its size and lets coroutines copy the exception when rethrowing
 * it.
 */
package unnamed

import kotlinx.coroutines.CopyableThrowable
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Thrown when a frame is too big.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class FrameTooBigException(val frameSize: Long) : Exception(), CopyableThrowable<FrameTooBigException> {
    override val message: String
        get() = "Frame is too big: $frameSize"

    /**
     * The copy keeps the same size and links this instance as its cause.
     */
    override fun createCopy() = FrameTooBigException(frameSize).also { it.initCause(this) }
}
