/*
 * Adapts a coroutine Continuation into a java.util.function.Consumer, so that a callback API can
 * resume a suspended caller.
 */
@file:RequiresApi(Build.VERSION_CODES.N)

package unnamed

import android.os.Build
import androidx.annotation.RequiresApi
import java.util.function.Consumer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

@RequiresApi(Build.VERSION_CODES.N)
public fun <T> Continuation<T>.asConsumer(): Consumer<T> =
    ContinuationConsumer(this)

/**
 * Resumes the continuation with the first value it accepts; later values are dropped.
 */
@RequiresApi(Build.VERSION_CODES.N)
private class ContinuationConsumer<T>(
    private val continuation: Continuation<T>
) : Consumer<T>, AtomicBoolean(false) {
    override fun accept(value: T) {
        // compareAndSet lets only the first accept resume, even across threads, since resuming
        // twice would throw.
        if (compareAndSet(false, true)) continuation.resume(value)
    }
}
