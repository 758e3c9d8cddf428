/*
 * Adds select clauses that run a block if no other clause is chosen within the timeout.
 */
package unnamed
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.selects.onTimeout

import kotlin.time.Duration
import kotlinx.coroutines.selects.SelectBuilder

@OptIn(ExperimentalCoroutinesApi::class)
fun <R> SelectBuilder<R>.withTimeoutMillis(
		timeMillis: Long,
		block: suspend () -> R
) = onTimeout(timeMillis, block)

/**
 * Truncates to whole milliseconds, so 1.9 ms becomes 1 ms.
 */
fun <R> SelectBuilder<R>.withTimeout(
		timeout: Duration,
		block: suspend () -> R
) = withTimeoutMillis(timeout.inWholeMilliseconds, block)
