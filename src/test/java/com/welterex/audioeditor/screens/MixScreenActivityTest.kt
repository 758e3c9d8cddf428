/*
 * Drives the mix screen under Robolectric with two generated tones. open passes the files under
 * "AUDIO_LIST", and setVolume and saveAs reach private state and the private save method by
 * reflection. The results are read from the details-screen intent, the output file's duration and
 * per-frequency volume, and the preview slider's length. Controllers are kept in screens and
 * destroyed after each test, so no screen lingers on the event bus.
 */
package com.welterex.audioeditor.screens

import android.content.Intent
import androidx.compose.runtime.MutableIntState
import androidx.test.core.app.ApplicationProvider
import com.welterex.audioeditor.screens.mix_screen.MixScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import unnamed.AudioFile
import unnamed.EventBusHelper
import unnamed.MixSelectAudioEvent
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MixScreenActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val screens = mutableListOf<ActivityController<MixScreenActivity>>()

    /** Screens stay on the event bus until they are destroyed. */
    @After
    fun close() {
        screens.forEach { it.destroy() }
    }

    private fun open(vararg audios: AudioFile): MixScreenActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MixScreenActivity::class.java)
            .putExtra("AUDIO_LIST", arrayListOf(*audios))
        return Robolectric.buildActivity(MixScreenActivity::class.java, intent).setup().also { screens.add(it) }.get()
    }

    /**
     * Sets the percentage held in the named private MutableIntState field; a renamed field or a
     * different state type fails only at run time.
     */
    private fun MixScreenActivity.setVolume(field: String, percent: Int) {
        val state = MixScreenActivity::class.java.getDeclaredField(field).apply { isAccessible = true }.get(this)
        (state as MutableIntState).intValue = percent
    }

    /** The name dialog's Save button hands the name on to onSaveClicked. */
    private fun MixScreenActivity.saveAs(name: String) {
        // Calls the private onSaveClicked(String) directly, so the test skips the name dialog and
        // chooses the file name itself.
        MixScreenActivity::class.java.getDeclaredMethod("onSaveClicked", String::class.java)
            .apply { isAccessible = true }.invoke(this, name)
    }

    @Test
    fun saveMixesBothFilesIntoOneMp3EachAtItsVolume() {
        val low = AudioFixtures.tone(folder.root, "low.mp3", 440, 1.0, 44100)
        val high = AudioFixtures.tone(folder.root, "high.wav", 1000, 2.0, 22050)
        val activity = open(low, high)
        activity.setVolume("audio2VolumeState", 50)

        activity.saveAs("mixed")
        val details = AudioFixtures.awaitDetailsScreen()

        val output = details.getStringExtra("extra_audio_path")!!
        // The name given to saveAs plus .mp3 becomes the file name, even though one input is a
        // WAV.
        assertTrue(output.endsWith("/mixed.mp3"))
        assertEquals(10006, details.getIntExtra("FROM", 0))
        assertEquals(listOf("mixed.mp3"), File(output).parentFile!!.list()!!.toList())
        // "longest": the mix lasts as long as the longer file.
        assertEquals(AudioFixtures.durationMs(high.path), AudioFixtures.durationMs(output), 100.0)
        // 100 % keeps the first tone at its own level, 50 % brings the second 6 dB down.
        assertEquals(AudioFixtures.meanVolume(low.path, 440), AudioFixtures.meanVolume(output, 440), 1.5)
        // 20·log10(0.5) ≈ -6.02 dB, so halving the second file's volume should put the 1000 Hz
        // tone 6 dB below its source, within 1.5 dB. The two tones differ in frequency so each can
        // be measured on its own in the mix.
        assertEquals(AudioFixtures.meanVolume(high.path, 1000) - 6.0, AudioFixtures.meanVolume(output, 1000), 1.5)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePairIsTakenOnlyAsExactlyTwoFiles() {
        val a = AudioFixtures.tone(folder.root, "a.wav", 440, 1.0, 8000)
        val b = AudioFixtures.tone(folder.root, "b.wav", 440, 0.5, 8000)
        val c = AudioFixtures.tone(folder.root, "c.wav", 440, 0.25, 8000)
        // A single file is refused: the screen is already finishing once setup returns.
        assertTrue(open(a).isFinishing)

        val activity = open(a, b)
        assertFalse(activity.isFinishing)
        // The preview runs as long as the shorter file.
        assertEquals(b.duration.toFloat(), activity.sliderTotalDuration)

        // From the picker: a list of three is ignored, a new pair replaces the old one.
        EventBusHelper.post(MixSelectAudioEvent(listOf(a, b, c)))
        ShadowLooper.idleMainLooper()
        // The list of three left the pair a, b in place, so the slider still spans b's length; the
        // pair a, c then brings it down to c's length.
        assertEquals(b.duration.toFloat(), activity.sliderTotalDuration)
        EventBusHelper.post(MixSelectAudioEvent(listOf(a, c)))
        ShadowLooper.idleMainLooper()
        assertEquals(c.duration.toFloat(), activity.sliderTotalDuration)
    }
}
