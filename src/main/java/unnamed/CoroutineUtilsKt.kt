/*
 * Yields the coroutine's thread to other work. It checks for cancellation, then re-dispatches the
 * continuation through its dispatcher and suspends. When no dispatched continuation exists, it
 * returns at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.YieldContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.safeIsDispatchNeeded
import kotlinx.coroutines.internal.yieldUndispatched

@Suppress("UNCHECKED_CAST")
internal suspend fun yieldCoroutine(): Unit = suspendCoroutineUninterceptedOrReturn sc@{ uCont ->
    val context = uCont.context
    context.ensureActive()
    // Without a dispatcher there is nothing to re-dispatch, so the call returns Unit and does not
    // suspend.
    val cont = uCont.intercepted() as? DispatchedContinuation<Unit> ?: return@sc Unit
    if (cont.dispatcher.safeIsDispatchNeeded(context)) {
        cont.dispatchYield(context, Unit)
    } else {
        // The marker element tells whether the dispatcher ran the continuation unconfined
        val yieldContext = YieldContext()
        cont.dispatchYield(context + yieldContext, Unit)
        if (yieldContext.dispatcherWasUnconfined) {
            // If the continuation was queued on the unconfined event loop, yieldUndispatched
            // returns true and the coroutine suspends. On false it continues at once.
            return@sc if (cont.yieldUndispatched()) COROUTINE_SUSPENDED else Unit
        }
    }
    COROUTINE_SUSPENDED
}
