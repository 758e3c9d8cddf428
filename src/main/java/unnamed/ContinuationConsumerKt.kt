@file:RequiresApi(Build.VERSION_CODES.N)

package unnamed

import android.os.Build
import androidx.annotation.RequiresApi
import java.util.function.Consumer
import kotlin.coroutines.Continuation

/**
 * Wraps this continuation in a ContinuationConsumer, for APIs that take a
 * java.util.function.Consumer.
 */
@RequiresApi(Build.VERSION_CODES.N)
public fun <T> Continuation<T>.asConsumer(): Consumer<T> =
    ContinuationConsumer(this)
