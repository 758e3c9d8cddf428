package unnamed

import android.content.Context
import com.telriro.premiumhelper.Analytics
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ServerDrivenLayoutManager(
    private val configuration: uu0,
    private val analytics: Analytics,
    private val cachedOnlyProvider: suspend (Context) -> Boolean,
) {
    /**
     * Stays null until a load returns a layout, and keeps the last value when a later load fails
     * or returns nothing.
     */
    private val layoutState = MutableStateFlow<JS2?>(null)
    val layoutFlow: StateFlow<JS2?> = layoutState.asStateFlow()

    suspend fun loadLayout(context: Context, timeout: Long) {
        try {
            Y46.c(timeout) {
                    val strategy = Od5(configuration).a(context)
                    val loader = Nd5.c(
                        context,
                        strategy.a,
                        strategy.b,
                        analytics,
                        { cachedOnlyProvider(context) },
                    )
                    // A null result leaves the current layout unchanged and records no timing or
                    // analytics.
                    loader.a()?.let { json ->
                        layoutState.value = json
                        // Time how long handling the loaded layout takes
                        val start = PA3.b.e()
                        co2(context).c(json)
                        val loadTime = PA3.b.d(start)
                        analytics.b0(Od5.b.a(strategy.b), Hs1.e0(loadTime))
                    }
                }
        } catch (e: Exception) {
            // Cancellation is rethrown so the caller's coroutine still stops; only other failures
            // are logged and swallowed.
            if (e is CancellationException) throw e
            B36.a.f(e, "Failed to load SDU layout")
        }
    }
}
