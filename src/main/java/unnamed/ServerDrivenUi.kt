package unnamed

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.os.bundleOf
import coil.imageLoader
import coil.request.ImageRequest
import com.telriro.premiumhelper.Analytics
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

/**
 * A server-driven paywall as the server sends it: the component tree and the variables that its
 * "{name}" and "{category#key}" values are read from, defaults first.
 */
@Serializable(with = LayoutWithVariablesSerializer::class)
class LayoutWithVariables(
    val layout: Map<String, Any?>,
    val defaults: Map<String, Any?> = emptyMap(),
    val variables: Map<String, Any?> = emptyMap(),
)

/** Reads a layout's JSON object into plain maps, lists, strings, numbers and booleans. */
object LayoutWithVariablesSerializer : KSerializer<LayoutWithVariables> {
    override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): LayoutWithVariables {
        val root = plain((decoder as JsonDecoder).decodeJsonElement()) as Map<String, Any?>
        return LayoutWithVariables(
            root["layout"] as Map<String, Any?>,
            root["defaults"] as? Map<String, Any?> ?: emptyMap(),
            root["variables"] as? Map<String, Any?> ?: emptyMap(),
        )
    }

    override fun serialize(encoder: Encoder, value: LayoutWithVariables) =
        throw UnsupportedOperationException("Layouts are only read")

    private fun plain(element: JsonElement): Any? = when (element) {
        JsonNull -> null
        is JsonObject -> element.mapValues { plain(it.value) }
        is JsonArray -> element.map(::plain)
        is JsonPrimitive -> when {
            element.isString -> element.content
            else -> element.booleanOrNull
                ?: element.longOrNull?.let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
                ?: element.doubleOrNull
        }
    }
}

interface ServerDrivenUiLoader {
    suspend fun loadJson(): LayoutWithVariables?
}

/** Where a layout came from, for analytics: the host that served it. */
data class ServerDrivenUiSource(val host: String) {
    companion object {
        fun fromUrl(url: String) = ServerDrivenUiSource(url.toHttpUrlOrNull()?.host ?: "unknown")
    }
}

/** Base URL of the server-driven layouts; empty means the config server's, and then none. */
@JvmField val PH_SDU_URL = Configuration.Key("PH_SDU_URL", "")
@JvmField val PH_SDU_TIMEOUT_MS = Configuration.Key("PH_SDU_TIMEOUT_MS", 10_000L)

/**
 * The layout in the device's language, "<base>/ui/<lang>.json", with English as the fallback.
 */
class ServerDrivenUiUrls(val url: String, val fallbackUrl: String) {
    companion object {
        /** Null when configuration names no server. */
        fun from(configuration: Configuration, context: Context): ServerDrivenUiUrls? {
            val base = configuration.get(PH_SDU_URL).ifEmpty { configuration.get(Configuration.PH_CONFIG_SERVER_URL) }
                .ifEmpty { return null }.trimEnd('/')
            val language = context.resources.configuration.locales[0]?.language ?: Locale.getDefault().language
            return ServerDrivenUiUrls("$base/ui/$language.json", "$base/ui/$FALLBACK_LANGUAGE.json")
        }

        const val FALLBACK_LANGUAGE = "en"

        /** The loader for these URLs, with an HTTP cache in the app's cache folder. */
        fun loader(
            context: Context,
            urls: ServerDrivenUiUrls,
            analytics: Analytics,
            cachedOnly: suspend () -> Boolean,
            dispatcher: CoroutineDispatcher = Dispatchers.IO,
        ): ServerDrivenUiLoader = NetworkServerDrivenUiLoader(
            OkHttpClient.Builder().cache(Cache(File(context.cacheDir, "sdu"), 5L * 1024 * 1024)).build(),
            dispatcher,
            Json { ignoreUnknownKeys = true },
            analytics,
            NetworkServerDrivenUiLoader.LoaderParams(urls.url, urls.fallbackUrl, cachedOnly),
        )

        /** Without a network the layout comes from the HTTP cache only. */
        fun isOffline(context: Context): Boolean =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetwork == null
    }
}

/** Fetches the layout's images ahead, so that the paywall shows them at once. */
class LayoutImagePreloader(private val context: Context) {
    fun preload(layout: LayoutWithVariables) {
        imageSources(layout.layout).forEach { src ->
            context.imageLoader.enqueue(ImageRequest.Builder(context).data(src).build())
        }
    }

    private fun imageSources(node: Any?): List<String> = when (node) {
        is Map<*, *> -> listOfNotNull((node["src"] as? String)?.takeIf { node["type"] == "Image" && !it.startsWith("{") }) +
            node.values.flatMap(::imageSources)
        is List<*> -> node.flatMap(::imageSources)
        else -> emptyList()
    }
}

fun Analytics.onServerDrivenUiLoaded(language: String, loadTimeMs: Long, source: ServerDrivenUiSource, isFallback: Boolean) =
    logEvent("sdu_loaded", bundleOf("language" to language, "time_ms" to loadTimeMs, "source" to source.host, "fallback" to isFallback))

fun Analytics.onServerDrivenUiLoadFailed(error: Exception) =
    logEvent("sdu_load_failed", bundleOf("error" to error.toString()))

fun Analytics.onServerDrivenUiProcessed(source: ServerDrivenUiSource, timeMs: Long) =
    logEvent("sdu_processed", bundleOf("source" to source.host, "time_ms" to timeMs))
