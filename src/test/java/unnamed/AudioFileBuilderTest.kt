/*
 * A Robolectric test feeds AudioFileBuilder.buildFromUri a content Uri backed by a test media
 * store, with the content resolver streaming the source file for that Uri. It then checks the
 * returned record: its path points at a byte-for-byte copy under the external cache directory, or
 * the internal one when there is none. Its name, extension, MIME type, duration, size and uri must
 * match the source file and what the store scanned.
 */
package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioFileBuilderTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun copiesTheAudioBehindAUriIntoTheCacheAndDescribesIt() {
        val store = TestMediaStore.install()
        val source = TestMediaStore.ffmpeg(File(folder.newFolder(), "Song.MP3"), 1)
        val uri = TestMediaStore.scan(source, 1000, 1)
        val context = RuntimeEnvironment.getApplication()
        // The phone's media provider streams the file itself.
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { source.inputStream() }

        // The !! makes the test fail at once with a NullPointerException if the builder returns
        // null for this Uri.
        val audio = AudioFileBuilder.buildFromUri(context, uri)!!

        val copy = File(audio.path)
        assertTrue(copy.path.startsWith((context.externalCacheDir ?: context.cacheDir).path))
        assertArrayEquals(source.readBytes(), copy.readBytes())
        assertEquals("Song.MP3", audio.name)
        // No MIME type in the store: it comes from the lowercased extension.
        assertEquals("mp3", audio.extension)
        assertEquals("audio/mpeg", audio.mimeType)
        assertEquals(1000, audio.duration)
        assertEquals(source.length(), audio.size)
        assertEquals(uri.toString(), audio.uri)
        store.shutdown()
    }
}
