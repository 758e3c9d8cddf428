package unnamed

import kotlin.coroutines.coroutineContext

suspend fun <R> withInfiniteAnimationFrameNanos(
    onFrame: (frameTimeNanos: Long) -> R
): R = when (val policy = coroutineContext[InfiniteAnimationPolicy.Key]) {
    // Without a policy, frames are awaited directly; otherwise the policy wraps each frame wait.
    null -> coroutineContext.monotonicFrameClock.withFrameNanos(onFrame)
    else -> policy.onInfiniteOperation { coroutineContext.monotonicFrameClock.withFrameNanos(onFrame) }
}
