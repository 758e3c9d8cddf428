/*
 * Exercises the one-file tool screens named in the tests (compress, convert, speed, reverse) end
 * to end. pick opens a tool through the picker with a generated file, the compose rule sets
 * options, and save goes through the name dialog and waits for the details screen. ffprobe or
 * AudioFixtures then measure the written file. The same path also covers a name clash, a refused
 * name and a failed conversion. Controllers collected in screens are destroyed after each test,
 * and a test that opens a second screen destroys the first one itself.
 */
package com.welterex.audioeditor.screens

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.AudioFile
import unnamed.FragmentListener
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SingleToolScreensTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    private val screens = mutableListOf<ActivityController<out Activity>>()

    /** Screens stay on the event bus until they are destroyed. */
    @After
    fun close() {
        screens.forEach { it.destroy() }
    }

    /** Picks the file in the picker opened for the tool code, and opens the screen the picker starts. */
    private fun pick(code: Int, audio: AudioFile) {
        screens += AudioFixtures.openFromPicker(code, audio)
    }

    /** Saves under the name typed into the name dialog; the path the details screen is given. */
    private fun save(name: String): String {
        compose.onNodeWithText("Save").performClick()
        // onNode fails unless exactly one node matches, so the dialog must hold a single text
        // field; performTextReplacement replaces whatever name it already shows.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(name)
        compose.onNodeWithText("OK").performClick()
        return AudioFixtures.awaitDetailsScreen().getStringExtra("extra_audio_path")!!
    }

    /**
     * Runs ffprobe on the first audio stream and prints the requested fields as one
     * comma-separated line with no section prefix, such as "22050,2,128000"; trim drops the
     * trailing newline.
     */
    private fun streamOf(path: String, entries: String) = AudioFixtures.run("ffprobe", "-v", "error",
        "-select_streams", "a:0", "-show_entries", "stream=$entries", "-of", "csv=p=0", path).trim()

    @Test
    fun compressWritesTheChosenChannelsBitrateAndSampleRate() {
        pick(10007, AudioFixtures.tone(folder.root, "song.mp3", 440, 2.0, 44100))
        // Each option is scrolled into view before it is clicked, since it may lie below the
        // visible part of the screen.
        compose.onNodeWithText("Stereo").performScrollTo().performClick()
        compose.onNodeWithText("128 kbps").performScrollTo().performClick()
        compose.onNodeWithText("22 kHz").performScrollTo().performClick()
        val output = save("small")
        assertEquals("small.mp3", output.substringAfterLast('/'))
        // 22 kHz is written as 22050 Hz, Stereo as 2 channels and 128 kbps as 128000 bit/s.
        assertEquals("22050,2,128000", streamOf(output, "sample_rate,channels,bit_rate"))
    }

    @Test
    fun convertHidesTheSourceFormatAndWritesTheChosenOne() {
        pick(10004, AudioFixtures.tone(folder.root, "song.wav", 440, 1.0, 44100))
        // The source's format shows in its details, but not as an option.
        compose.onNode(hasText("WAV") and hasClickAction()).assertDoesNotExist()
        // Choosing M4A must give an .m4a file whose audio stream is AAC.
        compose.onNode(hasText("M4A") and hasClickAction()).performClick()
        val output = save("converted")
        assertEquals("converted.m4a", output.substringAfterLast('/'))
        assertEquals("aac", streamOf(output, "codec_name"))
    }

    @Test
    fun speedDividesTheDurationBySpeed() {
        val song = AudioFixtures.tone(folder.root, "song.mp3", 440, 4.0, 44100)
        pick(10011, song)
        // The speed slider's steps 0 to 15 are 0.5x to 2.0x: step 10 is 1.5x.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(10f) }
        compose.onNodeWithText("1.5x").assertIsDisplayed()
        val output = save("fast")
        assertEquals("fast.mp3", output.substringAfterLast('/'))
        // A 4.0 s tone at 1.5x should last 4000 / 1.5 ≈ 2667 ms, within 60 ms.
        assertEquals(AudioFixtures.durationMs(song.path) / 1.5, AudioFixtures.durationMs(output), 60.0)
    }

    @Test
    fun reversePlaysTheInputBackwards() {
        // A tone that fades out: loud at the start, near silent at the end.
        val file = File(folder.root, "fade.wav")
        // exp(-3t) over d=3 s brings the amplitude down to exp(-9), about 0.0001 or some 78 dB
        // below the start, by the end of the file.
        AudioFixtures.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
            "aevalsrc=sin(2*PI*440*t)*exp(-3*t):d=3:s=44100", file.path)
        // The AudioFile is built by hand with the 3000 ms length, the wav format and a random id,
        // and setName gives it the file name on disk.
        pick(10010, AudioFile("Artist", 3000, "wav", UUID.randomUUID().toString(), "wav", file.path, file.length(), "fade")
            .apply { setName(file.name) })
        val output = save("backwards")
        assertEquals("backwards.wav", output.substringAfterLast('/'))
        // The reversed file keeps the 3000 ms length within 20 ms.
        assertEquals(3000.0, AudioFixtures.durationMs(output), 20.0)
        // The output starts where the input ends, near silence, and fades in.
        assertTrue(AudioFixtures.meanVolume(output, 440) < AudioFixtures.meanVolume(file.path, 440) - 30)
    }

    @Test
    fun aSecondSaveUnderTheSameNameKeepsTheFirstOutput() {
        val song = AudioFixtures.tone(folder.root, "song.wav", 440, 0.5, 8000)
        pick(10010, song)
        val first = save("backwards")
        // The first reverse screen is destroyed before the second pick, so only the new screen
        // answers the next Save lookup.
        screens.removeAt(screens.lastIndex).destroy()
        pick(10010, song)
        val second = save("backwards")
        // The name clash is settled by adding _1 before the extension; the first file is not
        // overwritten.
        assertEquals("backwards_1.wav", File(second).name)
        // Both files stay in one directory. Sorting puts backwards.wav first because '.' sorts
        // before '_'.
        assertEquals(listOf(first, second), File(first).parentFile!!.listFiles()!!.map { it.path }.sorted())
    }

    @Test
    fun anEmptyNameIsRefusedAndNothingIsSaved() {
        pick(10010, AudioFixtures.tone(folder.root, "song.wav", 440, 1.0, 8000))
        compose.onNodeWithText("Save").performClick()
        // A name made only of spaces and the characters : and ? counts as empty.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(" :? ")
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("The file name can't be empty").assertIsDisplayed()
        ShadowLooper.idleMainLooper()
        assertTrue(AudioFixtures.startedScreens().none { it.component?.className == AudioFixtures.DETAILS })
        // The save directory for code 10010 must exist and hold no file; a null from list() would
        // fail here with a NullPointerException.
        assertEquals(0, File(FragmentListener.getSaveDir(10010)).list()!!.size)
    }

    @Test
    fun aFailedConversionIsReportedAndTheScreenStays() {
        val broken = File(folder.root, "broken.mp3").apply { writeText("not audio") }
        pick(10004, AudioFile("Artist", 1000, "mp3", "1", "mp3", broken.path, broken.length(), "broken").apply { setName(broken.name) })
        compose.onNodeWithText("Save").performClick()
        // OK is pressed without touching the name field.
        compose.onNodeWithText("OK").performClick()
        // The failure is reported later, so the test polls for up to 30 s, running the main looper
        // every 20 ms, until a toast appears.
        val deadline = System.currentTimeMillis() + 30_000
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // The toast text doubles as the assertion message, so a failure shows what was reported;
        // it must start with the broken file's path.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(broken.path))
        assertTrue(AudioFixtures.startedScreens().none { it.component?.className == AudioFixtures.DETAILS })
        // After a failed conversion the screen must stay open, unlike after a successful save.
        assertFalse(screens.last().get().isFinishing)
    }
}
