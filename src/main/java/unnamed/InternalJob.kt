/*
 * Job extension that exposes the cancellation cause; deprecation at ERROR level turns every
 * reference to this interface into a compile error.
 */
package unnamed
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

import java.util.concurrent.CancellationException

@Deprecated(
    level = DeprecationLevel.ERROR,
    message = "This is internal API and may be removed in the future releases"
)
@InternalCoroutinesApi
public interface InternalJob : Job {
    @InternalCoroutinesApi
    public fun getCancellationCause(): CancellationException
}
