/*
 * Awaits one frame on the context's monotonic frame clock and returns onFrame's result, letting an
 * InfiniteAnimationPolicy in the context wrap that wait.
 */
package unnamed

import androidx.compose.runtime.ExperimentalComposeApi
import androidx.compose.runtime.monotonicFrameClock
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy

import kotlin.coroutines.coroutineContext

@OptIn(ExperimentalComposeApi::class, ExperimentalComposeUiApi::class)
suspend fun <R> withInfiniteAnimationFrameNanos(
    onFrame: (frameTimeNanos: Long) -> R
): R = when (val policy = coroutineContext[InfiniteAnimationPolicy.Key]) {
    // With no policy installed, the frame is awaited directly.
    null -> coroutineContext.monotonicFrameClock.withFrameNanos(onFrame)
    else -> policy.onInfiniteOperation { coroutineContext.monotonicFrameClock.withFrameNanos(onFrame) }
}
