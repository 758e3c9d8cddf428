/*
 * Reports each child's failure to onChildCancellation. Returning false means this job is not
 * cancelled by the child. If the callback throws, its error is attached to the cause.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.JobImpl
import kotlinx.coroutines.handleCoroutineException

internal class ChildCancellationJob(
    parent: Job? = null,
    val onChildCancellation: (Throwable) -> Unit
) : JobImpl(parent) {

    override fun childCancelled(cause: Throwable): Boolean {
        try {
            onChildCancellation(cause)
        } catch (e: Throwable) {
            // The callback's own failure is kept as suppressed, so the original cause is what
            // reaches the exception handler.
            cause.addSuppressed(e)
            handleCoroutineException(this, cause)
        }

        return false
    }
}
