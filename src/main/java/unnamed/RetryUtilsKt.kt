/*
 * Retries suspending work with backoff delays between attempts. performWithRetry runs block up to
 * retryCount times. It returns a result the result check accepts, or whatever the last attempt
 * produced. It rethrows an exception that retryOnError rejects or that the last attempt raises.
 * withRetry retries failed OperationResult values and logs thrown errors.
 * performWithRetryWithDelay reports exceptions to a callback. The error helpers all return true,
 * so errors stay retryable.
 */
package unnamed

import kotlinx.coroutines.delay
import timber.log.Timber

private fun logException(e: Throwable) = logError(e)

private fun handleException(onException: ((Exception) -> Unit)?, e: Throwable): Boolean {
    notifyException(onException, e)
    return true
}

/**
 * True for a failed result, so only failures are retried.
 */
private fun isFailureResult(v: OperationResult<*>): Boolean = !isSuccess(v)

private fun ignoreException(e: Throwable): Boolean = true

private fun logError(e: Throwable): Boolean {
    Timber.e(e)
    return true
}

private fun isSuccess(result: OperationResult<*>): Boolean = result !is OperationResult.Failure

/**
 * Only Exception instances reach the callback; other Throwables are still treated as retryable.
 */
private fun notifyException(
    onException: ((Exception) -> Unit)?,
    e: Throwable): Boolean {
    (e as? Exception)?.let { onException?.invoke(it) }
    return true
}

internal suspend fun <T> withRetry(
    times: Int = Int.MAX_VALUE,
    initialDelay: Long = 100,
    maxDelay: Long = 1000,
    factor: Double = 2.0,
    block: suspend () -> OperationResult<T>,
): OperationResult<T> = performWithRetry(
    retryCount = times,
    backoffPolicy = ExponentialBackoff(initialDelay, factor, maxDelay),
    retryOnError = ::logException,
    retryOnResult = ::isFailureResult,
    block = block,
)

internal suspend fun <T> performWithRetryWithDelay(
    value: T,
    retryCount: Int = 5,
    delayFactor: Long = 100L,
    onException: ((Exception) -> Unit)? = { logError(it) },
    block: (T) -> Unit
) = performWithRetry(
    retryCount,
    DelayFactorBackoff(delayFactor, 1.0),
    { handleException(onException, it) },
) {
    // Because no result check is given, any call that returns without throwing ends the retries.
    block(value)
}

internal suspend fun <T> performWithRetry(
    retryCount: Int = 3,
    backoffPolicy: BackoffPolicy = ExponentialBackoff(),
    retryOnError: (Throwable) -> Boolean = ::ignoreException,
    retryOnResult: ((T) -> Boolean)? = null,
    block: suspend () -> T,
): T {
    var lastException: Throwable? = null

    // With retryCount 3, the waits between attempts are getDelay(1) and getDelay(2), and the third
    // attempt returns or throws without waiting.
    repeat(retryCount) { index ->
        try {
            val result = block()
            // With no result check, the first result is returned as is.
            if (retryOnResult?.invoke(result) != true || index == retryCount - 1) {
                return result
            }
            // A failing result check or delay here is handled like a failing block.
            delay(backoffPolicy.getDelay(index + 1))
        } catch (e: Throwable) {
            lastException = e
            if (!retryOnError(e) || index == retryCount - 1) {
                throw e
            }
            delay(backoffPolicy.getDelay(index + 1))
        }
    }

    lastException?.let { throw it }
    // Reached only when retryCount is zero or negative, because the last attempt always returns or
    // throws.
    throw IllegalStateException("performWithRetry failed")
}
