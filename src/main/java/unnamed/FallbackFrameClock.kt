package unnamed

import androidx.compose.runtime.MonotonicFrameClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * A fallback [MonotonicFrameClock] that implements [withFrameNanos] using simple timing
 * based on [System.nanoTime].
 */

public class FallbackFrameClock : MonotonicFrameClock {
    override suspend fun <R> withFrameNanos(onFrame: (frameTimeNanos: Long) -> R): R {
        // onFrame always runs on the main dispatcher, whatever the caller's context.
        return withContext(Dispatchers.Main) {
            // Wait a fixed delay in place of a real frame.
            delay(FRAME_DELAY_MS)

            // Read after the delay, so the time reflects when the frame fires rather than when it
            // was requested.
            val nowNanos = System.nanoTime()

            // Call the frame callback with the current time.
            onFrame(nowNanos)
        }
    }

    public companion object {

        public const val FRAME_DELAY_MS: Long = 16L

        public val DEFAULT_INSTANCE: FallbackFrameClock = FallbackFrameClock()
    }
}
