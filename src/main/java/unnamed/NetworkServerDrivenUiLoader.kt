/*
 * Loads a server-driven UI layout as JSON over OkHttp, decodes it, and reports load time or
 * failure to analytics. loadJson runs on the injected dispatcher and calls loadWithFallback, which
 * tries the primary URL and moves to the fallback only on IOException. Each attempt goes through
 * load, which chooses either a forced-cache synchronous read or an asynchronous network fetch. Any
 * exception other than cancellation, including a decoding error, is reported and turned into null.
 */
package unnamed

import com.telriro.premiumhelper.Analytics
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.Call
import okhttp3.CacheControl
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

class NetworkServerDrivenUiLoader(
    private val okHttpClient: OkHttpClient,
    private val dispatcher: CoroutineDispatcher,
    private val json: Json,
    private val analytics: Analytics,
    private val params: LoaderParams
) : ServerDrivenUiLoader {

    /**
     * cachedOnly is evaluated again on every load attempt, so the primary and fallback attempts
     * may take different paths.
     */
    class LoaderParams(
        val url: String,
        val fallbackUrl: String,
        val cachedOnly: suspend () -> Boolean
    )

    override suspend fun loadJson(): LayoutWithVariables? = withContext(dispatcher) {
        try {
            val loadStart = TimeSource.Monotonic.markNow()
            val result = loadWithFallback(params.url, params.fallbackUrl)
            val jsonString = result.jsonString
            // The measured time covers both URL attempts but not JSON decoding, which happens
            // afterwards.
            val loadTime = loadStart.elapsedNow()
            val layout = json.decodeFromString<LayoutWithVariables>(jsonString)
            // The language comes from the URL that actually served the data, but the source is
            // always derived from the primary URL, even when the fallback was used.
            analytics.onServerDrivenUiLoaded(
                parseLanguage(result.usedUrl),
                loadTime.inWholeMilliseconds,
                ServerDrivenUiSource.fromUrl(params.url),
                result.isFallback
            )
            layout
        } catch (e: Exception) {
            // Rethrowing lets coroutine cancellation propagate instead of being reported as a load
            // failure.
            if (e is CancellationException) {
                throw e
            }
            analytics.onServerDrivenUiLoadFailed(e)
            null
        }
    }

    /**
     * Takes the last path segment up to its first dot, so ".../de.json" gives "de". A string with
     * no slash or dot comes back unchanged.
     */
    private fun parseLanguage(url: String): String {
        return try {
            url.substringAfterLast('/')
                .substringBefore('.')
        } catch (e: Exception) {
            "en"
        }
    }

    private suspend fun load(url: String): String {
        return if (params.cachedOnly()) {
            loadFromCache(url)
        } else {
            fetchJson(url)
        }
    }

    /**
     * This is a blocking call. FORCE_CACHE makes OkHttp answer only from its cache, and it returns
     * an unsuccessful 504 response when nothing is cached.
     */
    private fun loadFromCache(url: String): String {
        val request = Request.Builder()
            .url(url)
            .cacheControl(CacheControl.FORCE_CACHE)
            .build()
        val response = okHttpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("No cached response available for URL: $url")
        }
        val body = response.body?.string()
        return if (body != null) {
            body
        } else {
            throw IOException("Empty response body from cache for URL: $url")
        }
    }

    private suspend fun fetchJson(url: String): String {
        return suspendCancellableCoroutine { continuation ->
            val call = okHttpClient.newCall(
                Request.Builder()
                    .url(url)
                    .cacheControl(
                        CacheControl.Builder()
                            .maxStale(1, TimeUnit.DAYS)
                            .build()
                    )
                    .build()
            )
            // Cancelling the coroutine also cancels the HTTP call that is in flight.
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        if (it.isSuccessful) {
                            // A successful response with no body resumes with an empty string,
                            // which then fails decoding in loadJson.
                            continuation.resume(it.body?.string() ?: "")
                        } else {
                            // A non-2xx status becomes an IOException, so loadWithFallback can try
                            // the fallback URL.
                            continuation.resumeWithException(IOException("HTTP ${it.code}"))
                        }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }
            })
        }
    }

    private data class LoadResult(
        val jsonString: String,
        val usedUrl: String,
        val isFallback: Boolean
    )

    /**
     * Other exception types from the primary attempt skip the fallback and go straight to
     * loadJson. If both attempts fail, only the fallback's error is rethrown, and the primary
     * error is just logged.
     */
    private suspend fun loadWithFallback(url: String, fallbackUrl: String): LoadResult {
        try {
            return LoadResult(load(url), url, false)
        } catch (primaryError: IOException) {
            Timber.w(primaryError, "Failed to load from primary URL: $url")
            try {
                Timber.i("Trying fallback URL: $fallbackUrl")
                return LoadResult(load(fallbackUrl), fallbackUrl, true)
            } catch (fallbackError: IOException) {
                Timber.e(fallbackError, "Failed to load from fallback URL: $fallbackUrl")
                throw fallbackError
            }
        }
    }
}
