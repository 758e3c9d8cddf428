package unnamed

import kotlin.time.Duration
import kotlinx.coroutines.selects.SelectBuilder

fun <R> SelectBuilder<R>.withTimeoutMillis(
		timeMillis: Long,
		block: suspend () -> R
) = OnTimeout(timeMillis).clause.invoke(block)

/**
 * Delegates to the millisecond overload after converting the timeout with toMillis().
 */
fun <R> SelectBuilder<R>.withTimeout(
		timeout: Duration,
		block: suspend () -> R
) = withTimeoutMillis(timeout.toMillis(), block)
