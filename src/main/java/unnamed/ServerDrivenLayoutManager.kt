/*
 * Loads a server-driven layout within a time limit and publishes it through a StateFlow that
 * starts as null. loadLayout resolves a URL strategy from the configuration and context, then
 * builds a loader that can consult cachedOnlyProvider. A non-null result is stored before its
 * images are preloaded, and the preload time is then reported to analytics. A failed or timed-out
 * load leaves the previous value in place.
 */
package unnamed

import android.content.Context
import com.telriro.premiumhelper.Analytics
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.TimeSource
import timber.log.Timber

class ServerDrivenLayoutManager(
    private val configuration: Configuration,
    private val analytics: Analytics,
    private val cachedOnlyProvider: suspend (Context) -> Boolean,
) {
    private val layoutState = MutableStateFlow<LayoutWithVariables?>(null)
    val layoutFlow: StateFlow<LayoutWithVariables?> = layoutState.asStateFlow()

    suspend fun loadLayout(context: Context, timeout: Long) {
        try {
            // When the timeout in milliseconds elapses, withTimeoutOrNull returns null and the
            // state stays unchanged.
            withTimeoutOrNull(timeout) {
                    // A null strategy ends the load without touching the state.
                    val strategy = ServerDrivenUiUrls.from(configuration, context) ?: return@withTimeoutOrNull
                    val loader = ServerDrivenUiUrls.loader(
                        context,
                        strategy,
                        analytics,
                        { cachedOnlyProvider(context) },
                    )
                    loader.loadJson()?.let { json ->
                        layoutState.value = json
                        // Time how long handling the loaded layout takes
                        val start = TimeSource.Monotonic.markNow()
                        LayoutImagePreloader(context).preload(json)
                        // This duration covers only image preloading, not the network load.
                        val loadTime = start.elapsedNow()
                        analytics.onServerDrivenUiProcessed(ServerDrivenUiSource.fromUrl(strategy.fallbackUrl), loadTime.inWholeMilliseconds)
                    }
                }
        } catch (e: Exception) {
            // Cancellation is rethrown so that it still reaches the calling coroutine. Every other
            // failure is only logged.
            if (e is CancellationException) throw e
            Timber.e(e, "Failed to load SDU layout")
        }
    }
}
