/*
 * Checks withRetry and performWithRetry with delays of 1, so the tests finish quickly. withRetry
 * returns OperationResult values and retries only Failure results. performWithRetry retries thrown
 * exceptions, rethrows the last one and stops at once when retryOnError refuses.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import java.io.IOException

class RetryUtilsTest {

    @Test
    fun withRetryReturnsTheFirstSuccessAndRetriesOnlyFailures() = runBlocking {
        var calls = 0
        // Two failures and then a success on the third call, so calls ends at 3 and the Success
        // carries 3.
        val result = withRetry(times = 5, initialDelay = 1, maxDelay = 1) {
            calls++
            if (calls < 3) OperationResult.Failure(IOException("offline")) else OperationResult.Success(calls)
        }
        assertEquals(OperationResult.Success(3), result)
        assertEquals(3, calls)
    }

    @Test
    fun withRetryGivesTheLastFailureWhenAttemptsRunOut() = runBlocking {
        var calls = 0
        val result = withRetry<Int>(times = 2, initialDelay = 1, maxDelay = 1) {
            calls++
            OperationResult.Failure(IOException("attempt $calls"))
        }
        assertEquals("attempt 2", (result as OperationResult.Failure).error.message)
        assertEquals(2, calls)
    }

    @Test
    fun performWithRetryRethrowsTheLastErrorAndStopsWhenAnErrorIsRefused() = runBlocking {
        val last = IOException("third")
        var calls = 0
        val thrown = runCatching {
            performWithRetry<Unit>(retryCount = 3, backoffPolicy = ExponentialBackoff(1, 1.0, 1)) {
                calls++
                throw if (calls == 3) last else IOException("again")
            }
        }.exceptionOrNull()
        assertSame(last, thrown)

        calls = 0
        runCatching {
            // Because retryOnError returns false, the first exception ends the retries and the
            // block runs once.
            performWithRetry<Unit>(retryCount = 3, retryOnError = { false }) { calls++; throw IOException() }
        }
        assertEquals(1, calls)
    }

}
