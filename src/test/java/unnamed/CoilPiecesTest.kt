/*
 * Robolectric and Compose tests for image-loading helpers built on both Coil 3 and Coil 2. Loader
 * extras set through ImageLoader.Builder extensions are read back from the built loader, and
 * out-of-range values must throw while the last good value stays. CrossfadeTransition is driven
 * against a recording target. Other tests fetch from a ByteBuffer twice, spill an okio stream to a
 * cache file, keep a size resolver across recompositions, and attach a painter node to a
 * composition. The file-level suppressions let the tests reach members that are not public to this
 * module.
 */
@file:OptIn(coil3.annotation.ExperimentalCoilApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import coil.decode.DataSource
import coil.drawable.CrossfadeDrawable
import coil.fetch.SourceResult
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.Options
import coil.request.SuccessResult
import coil.transition.TransitionTarget
import coil3.ImageLoader
import coil3.compose.AsyncImageModelEqualityDelegate
import coil3.compose.AsyncImagePainter
import coil3.compose.DrawScopeSizeResolver
import coil3.decode.ExifOrientationStrategy
import java.nio.ByteBuffer
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Coil 3 loader extras, and Coil 2's crossfade and byte-buffer fetcher. */
@RunWith(RobolectricTestRunner::class)
class CoilPiecesTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * Declared before request and image, which are built from it as the test instance is created.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun loaderExtrasAreReadBackFromTheBuiltLoader() {
        val defaults = newImageLoader(context)
        assertEquals(4, defaults.bitmapFactoryMaxParallelism)
        assertEquals(ExifOrientationStrategy.RESPECT_PERFORMANCE, defaults.bitmapFactoryExifOrientationStrategy)
        assertTrue(defaults.imageDecoderEnabled)
        assertTrue(defaults.serviceLoaderEnabled)

        val loader = ImageLoader.Builder(context)
            .withMaxParallelism(2)
            .withExifOrientationStrategy(ExifOrientationStrategy.IGNORE)
            .withImageDecoderEnabled(false)
            .withMemoryCacheMaxSizePercentWhileInBackground(0.0)
            .setServiceLoaderEnabled(false)
            .build()

        assertEquals(2, loader.bitmapFactoryMaxParallelism)
        assertEquals(ExifOrientationStrategy.IGNORE, loader.bitmapFactoryExifOrientationStrategy)
        assertFalse(loader.imageDecoderEnabled)
        // 0.0 is accepted as the lowest share of the memory cache kept in the background.
        assertEquals(0.0, loader.memoryCacheMaxSizePercentWhileInBackground, 0.0)
        assertFalse(loader.serviceLoaderEnabled)
    }

    @Test
    fun outOfRangeLoaderValuesThrowAndKeepThePreviousValue() {
        val builder = ImageLoader.Builder(context).withMaxParallelism(3)
        // Zero parallelism, a share above 1 and NaN are each rejected, so the built loader still
        // has 3 and the default share of 1.0.
        assertThrows(IllegalArgumentException::class.java) { builder.withMaxParallelism(0) }
        assertThrows(IllegalArgumentException::class.java) {
            builder.withMemoryCacheMaxSizePercentWhileInBackground(1.5)
        }
        assertThrows(IllegalArgumentException::class.java) {
            builder.withMemoryCacheMaxSizePercentWhileInBackground(Double.NaN)
        }
        val loader = builder.build()
        assertEquals(3, loader.bitmapFactoryMaxParallelism)
        assertEquals(1.0, loader.memoryCacheMaxSizePercentWhileInBackground, 0.0)
    }

    /**
     * Stands in for an image view target: it starts out showing a blue drawable and keeps the last
     * drawable passed to onSuccess or onError, so the tests can inspect what the transition set.
     */
    private class RecordingTarget(override val view: View) : TransitionTarget {
        override val drawable: Drawable? = ColorDrawable(Color.BLUE)
        var success: Drawable? = null
        var error: Drawable? = null
        override fun onSuccess(result: Drawable) {
            success = result
        }
        override fun onError(error: Drawable?) {
            this.error = error
        }
    }

    private val request = ImageRequest.Builder(context).data("image").build()
    private val image = ColorDrawable(Color.RED)

    @Test
    fun crossfadeFactoryFadesNetworkResultsIntoTheTarget() {
        val target = RecordingTarget(View(context))
        val factory = CrossfadeTransition.Factory(durationMillis = 200)

        // A network result gets a crossfade from the target's current drawable to the loaded one,
        // with the factory's 200 ms duration and fadeStart on.
        factory.create(target, SuccessResult(image, request, DataSource.NETWORK)).transition()

        val crossfade = target.success as CrossfadeDrawable
        assertSame(target.drawable, crossfade.start)
        assertSame(image, crossfade.end)
        assertEquals(200, crossfade.durationMillis)
        assertTrue(crossfade.fadeStart)
    }

    @Test
    fun crossfadeSkipsMemoryHitsAndHandlesPlaceholdersAndErrors() {
        val target = RecordingTarget(View(context))
        val factory = CrossfadeTransition.Factory()
        val memoryHit = SuccessResult(image, request, DataSource.MEMORY_CACHE)
        // A memory-cache hit gets some other transition, and a zero duration is refused as soon as
        // the factory is built.
        assertFalse(factory.create(target, memoryHit) is CrossfadeTransition)
        assertThrows(IllegalArgumentException::class.java) { CrossfadeTransition.Factory(0) }

        // When the placeholder came from cache, the crossfade is built with fadeStart off.
        val cachedPlaceholder =
            SuccessResult(image, request, DataSource.DISK, isPlaceholderCached = true)
        factory.create(target, cachedPlaceholder).transition()
        assertFalse((target.success as CrossfadeDrawable).fadeStart)

        // An error result is delivered through onError, also as a crossfade with fadeStart on.
        CrossfadeTransition(target, ErrorResult(image, request, Exception())).transition()
        assertTrue((target.error as CrossfadeDrawable).fadeStart)
    }

    @Test
    fun byteBufferFetcherServesTheBytesEachTime() = runBlocking {
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        val data = ByteBuffer.wrap(bytes)
        val fetcher = ByteBufferFetcher.Factory()
            .create(data, Options(context), coil.ImageLoader(context))

        repeat(2) {
            val result = fetcher.fetch() as SourceResult
            assertEquals(DataSource.MEMORY, result.dataSource)
            assertArrayEquals(bytes, result.source.source().readByteArray())
        }
    }

    @Test
    fun imageSourcesSpillAStreamToTheCacheAndReadAFile() {
        // A source built from a stream is written to a file under the cache directory when file()
        // is asked for; use closes the source at the end.
        createImageSource(okio.Buffer().writeUtf8("abc"), context).use { source ->
            val path = source.file()
            assertTrue(path.toFile().startsWith(context.cacheDir))
            assertEquals("abc", okio.FileSystem.SYSTEM.read(path) { readUtf8() })
            assertEquals("abc", createImageSource(path).source().readUtf8())
        }
    }

    @Test
    fun drawScopeSizeResolverIsKeptAcrossRecompositionsAndGivesTheDrawnSize() {
        val seen = mutableListOf<DrawScopeSizeResolver>()
        // Reading tick inside the content makes the composition depend on it, so incrementing tick
        // forces a second composition.
        var tick by mutableStateOf(0)
        rule.setContent { seen += rememberDrawScopeSizeResolver().also { tick } }
        rule.runOnIdle { tick++ }
        rule.waitForIdle()
        // Both compositions recorded the same instance, so the resolver is remembered rather than
        // created again.
        assertEquals(2, seen.size)
        assertSame(seen[0], seen[1])

        val resolver = a()
        assertNotSame(resolver, a())
        resolver.connect(flowOf(Size(10f, 20f)))
        // The float draw size of 10 by 20 must come back as Coil's integer Size.
        assertEquals(coil3.size.Size(10, 20), runBlocking { resolver.size() })
    }

    @Test
    fun painterNodeStartsItsPainterWhenAttached() {
        val request = coil3.request.ImageRequest.Builder(context)
            .data(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).build()
        val painter = AsyncImagePainter(
            AsyncImagePainter.Input(newImageLoader(context), request, AsyncImageModelEqualityDelegate.Default))
        rule.setContent { Box(Modifier.size(10.dp).then(PainterElement(painter))) }
        // The test starts no request itself, so reaching Success within five seconds shows that
        // attaching the node started the painter.
        rule.waitUntil(5_000) { painter.state.value is AsyncImagePainter.State.Success }
    }

    /**
     * Puts a PainterNode for the given painter into a modifier chain. update does nothing and
     * equality is by painter identity, so a recomposition with the same painter keeps the same
     * node.
     */
    private class PainterElement(val painter: AsyncImagePainter) : ModifierNodeElement<PainterNode>() {
        override fun create() =
            PainterNode(painter, Alignment.Center, ContentScale.Fit, 1f, null, true, null, null)
        override fun update(node: PainterNode) = Unit
        override fun equals(other: Any?) = other is PainterElement && other.painter === painter
        override fun hashCode() = painter.hashCode()
    }
}
