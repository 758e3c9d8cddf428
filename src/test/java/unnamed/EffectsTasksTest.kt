/*
 * Runs the audio command tasks end to end under Robolectric on real files, which are made and
 * checked with the ffmpeg and ffprobe command-line tools; both must be on the PATH. Each test
 * writes generated input into a temporary folder and runs a task through run, which waits on the
 * main looper for the listener's outcome. It then probes the output's tags, codecs, streams,
 * durations or loudness.
 */
package unnamed

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EffectsTasksTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** Runs the task as the screens do and lets the main looper deliver its result. */
    private fun run(task: CommandTask, start: () -> Unit = task::execute): String {
        var result: String? = null
        // The listener is set before start so no callback is missed, and the success or failure
        // text becomes the return value.
        task.listener = object : CommandTask.Listener {
            override fun onStart() {}
            override fun onProgress(message: String) {}
            override fun onSuccess() { result = "success" }
            override fun onFailure(errorMessage: String) { result = "failure: $errorMessage" }
        }
        start()
        val deadline = System.currentTimeMillis() + 60_000
        // Callbacks arrive through the main looper, which Robolectric runs only when it is idled.
        // The loop therefore idles it every 20 ms for up to 60 s and returns timeout if nothing
        // arrives.
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result ?: "timeout"
    }

    private fun exec(vararg command: String): String {
        // Stderr is merged into the output that is read, and that output is the assertion message,
        // so a failing tool shows why it failed.
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val text = process.inputStream.bufferedReader().readText()
        assertEquals(text, 0, process.waitFor())
        return text
    }

    private fun ffmpeg(vararg args: String) = exec("ffmpeg", "-v", "error", "-y", *args)

    /** One ffprobe value, e.g. "format=duration" or "format_tags=title". */
    private fun probe(file: File, entry: String, stream: String? = null): String {
        val select = if (stream != null) arrayOf("-select_streams", stream) else emptyArray()
        // noprint_wrappers and nokey make ffprobe print bare values, one per line, and an absent
        // stream prints nothing, giving an empty string.
        return exec("ffprobe", "-v", "error", *select, "-show_entries", entry,
            "-of", "default=noprint_wrappers=1:nokey=1", file.path).trim()
    }

    private fun duration(file: File) = probe(file, "format=duration").toDouble()

    /** The mean level in dB, as ffmpeg's volumedetect measures it. */
    private fun meanVolume(file: File): Double {
        // The null muxer with - as output decodes the file for measurement only.
        val log = exec("ffmpeg", "-i", file.path, "-af", "volumedetect", "-f", "null", "-")
        return Regex("mean_volume: (-?[0-9.]+) dB").find(log)!!.groupValues[1].toDouble()
    }

    private fun tone(name: String, seconds: Int): File {
        val file = File(folder.root, name)
        // A 440 Hz sine of the given length, in two channels.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds", "-ac", "2", file.path)
        return file
    }

    @Test
    fun equalizerWritesTheEnabledEffectsAndLeavesOutTheOffOne() {
        val input = tone("in.mp3", 2)
        val output = File(folder.root, "eq.mp3")
        // The null argument is left out of the filter chain, which the expected string shows
        // holding only bass, volume and the limiter.
        val task = EqualizerCommandTask(input.path, output.path, 500, null, 600, "mp3")

        assertEquals("success", run(task))

        val filter = task.args[task.args.indexOf("-af") + 1]
        assertEquals("bass=g=7.5,volume=6.00dB,alimiter=limit=1", filter)
        assertEquals(2.0, duration(output), 0.1)
        // The 6 dB of loudness gain is heard in the copy.
        assertTrue(meanVolume(output) - meanVolume(input) > 4.0)

        val plain = EqualizerCommandTask(input.path, File(folder.root, "plain.m4a").path, null, null, null, "m4a")
        assertEquals("success", run(plain))
        // With every effect null no -af option is passed, and the m4a output is encoded as AAC.
        assertFalse(plain.args.contains("-af"))
        assertEquals("aac", probe(File(folder.root, "plain.m4a"), "stream=codec_name"))
    }

    @Test
    fun tagCommandWritesEveryFieldAndTheCover() {
        val input = tone("song.mp3", 1)
        val cover = File(folder.root, "cover.png")
        ffmpeg("-f", "lavfi", "-i", "color=c=red:s=64x64", "-frames:v", "1", cover.path)
        val output = File(folder.root, "tagged.mp3")

        // The argument order sets title, artist, album, composer, date, disc and track, as the tag
        // map below confirms.
        val task = MetadataFfmpegCommand("New Title", "An Artist", "An Album", "A Composer", "2024",
            "2", "7", cover.path, input.path, output.path, true)
        assertEquals("success", run(task))

        val tags = mapOf("title" to "New Title", "artist" to "An Artist", "album" to "An Album",
            "composer" to "A Composer", "date" to "2024", "disc" to "2", "track" to "7")
        for ((key, value) in tags) {
            assertEquals(key, value, probe(output, "format_tags=$key"))
        }
        // The cover becomes a PNG video stream marked as an attached picture.
        assertEquals("png", probe(output, "stream=codec_name", "v"))
        assertEquals("1", probe(output, "stream_disposition=attached_pic", "v"))
        // Streams are copied: the audio is the same length.
        assertEquals(duration(input), duration(output), 0.05)
    }

    @Test
    fun aClearedCoverDropsTheEmbeddedArtAndAnUntouchedOneKeepsIt() {
        val input = tone("song.mp3", 1)
        val cover = File(folder.root, "cover.png")
        ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=32x32", "-frames:v", "1", cover.path)
        val withArt = File(folder.root, "art.mp3")
        assertEquals("success", run(MetadataFfmpegCommand("A", "", "", "", "", "", "", cover.path,
            input.path, withArt.path, true)))

        val kept = File(folder.root, "kept.mp3")
        // A null cover with false carries the existing art over to the copy.
        assertEquals("success", run(MetadataFfmpegCommand("B", "", "", "", "", "", "", null,
            withArt.path, kept.path, false)))
        assertEquals("B", probe(kept, "format_tags=title"))
        assertEquals("png", probe(kept, "stream=codec_name", "v"))

        val cleared = File(folder.root, "cleared.mp3")
        // An empty cover path with true removes the art, so no video stream index is printed.
        assertEquals("success", run(MetadataFfmpegCommand("C", "", "", "", "", "", "", "",
            withArt.path, cleared.path, true)))
        assertEquals("", probe(cleared, "stream=index", "v"))
    }

    @Test
    fun videoToAudioExtractsTheSoundtrackInEachFormat() {
        val video = File(folder.root, "clip.mp4")
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
            "-f", "lavfi", "-i", "sine=frequency=300:duration=2", "-shortest", video.path)

        // Expected audio codec for each output extension: m4a holds AAC and wav holds 16-bit PCM.
        val expected = mapOf("mp3" to "mp3", "aac" to "aac", "m4a" to "aac", "wav" to "pcm_s16le")
        for ((ext, codec) in expected) {
            val output = File(folder.root, "clip.$ext")
            val converter = VideoToAudioConverter(video.path, output.path)
            // The converter is started through start rather than execute.
            assertEquals(ext, "success", run(converter, converter::start))
            assertEquals(ext, codec, probe(output, "stream=codec_name"))
            // An empty result means no video stream was kept.
            assertEquals(ext, "", probe(output, "stream=index", "v"))
            assertEquals(ext, 2.0, duration(output), 0.15)
        }
    }

    @Test
    fun splitGivesTwoPartsThatAddUpToTheWhole() {
        val input = tone("whole.wav", 3)
        val first = File(folder.root, "part_1.wav")
        val second = File(folder.root, "part_2.wav")

        // The file is split at 1.2 s of 3 s, so the parts should last 1.2 s and 1.8 s.
        assertEquals("success", run(SplitAudioTask(1.2f, 3.0f, input.path, first.path, second.path)))

        assertEquals(1.2, duration(first), 0.01)
        assertEquals(1.8, duration(second), 0.01)
        assertEquals(duration(input), duration(first) + duration(second), 0.02)
    }
}
