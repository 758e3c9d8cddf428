package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * The select instance that clauses register with.
 */
@InternalCoroutinesApi
public interface SelectBuilder<in R> {

    /**
     * The context of this select.
     */
    public val context: CoroutineContext

    /**
     * Registers [disposableHandle] with this select.
     */
    public fun invokeOnCancellation(disposableHandle: DisposableHandle)

    /**
     * Passes [internalResult] to this select.
     */
    public fun resumeWithResult(internalResult: Any?)

    /**
     * Tries to select [clauseObject] with [result]; returns whether it succeeded.
     */
    public fun trySelect(clauseObject: Any, result: Any?): Boolean
}
