/*
 * Drives the trim, remove and mute audio screens end to end under Robolectric, using real WAV
 * files made with ffmpeg and measured with ffprobe. audio() writes a stereo 440 Hz tone and
 * registers its length with ShadowMediaPlayer so the screens' players know its duration. Each save
 * test sets a range, presses save, fills in the name dialog through nameAndWait() and waits for
 * the details screen, whose intent carries the written file's path; the test then checks its
 * duration and, for mute, its loudness. openAndReplace() first swaps the screen's file through the
 * picker.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.welterex.audioeditor.R
import com.welterex.audioeditor.screens.AudioFixtures
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import com.welterex.audioeditor.screens.mute_screen.MuteScreenActivity
import com.welterex.audioeditor.screens.remove_screen.RemoveScreenActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import com.welterex.audioeditor.screens.trim_screen.TrimAdvancedScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowApplication
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RangeScreensTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Merges stderr into stdout and reads all output before waitFor, so a full pipe does not stall
     * the process.
     */
    private fun exec(vararg cmd: String): String {
        val p = ProcessBuilder(*cmd).redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader().readText(); p.waitFor(); return out
    }
    /**
     * nw=1:nk=1 prints only the bare value, so the output parses as seconds.
     */
    private fun duration(path: String) = exec("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "default=nw=1:nk=1", path).trim().toDouble()

    private fun audio(seconds: Int, name: String = "song", ms: Int = seconds * 1000): AudioFile {
        val f = File(folder.root, "$name.wav")
        // The tone length comes from ms; seconds matters only as its default, so audio(4, ms =
        // 4500) makes a 4.5 s file.
        exec("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=${ms / 1000.0}", "-ac", "2", f.path)
        // Registers duration ms and a preparation delay of 0 for this path, as the shadow player
        // reads no real data.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.path), ShadowMediaPlayer.MediaInfo(ms, 0))
        return AudioFile(null, ms, "wav", "1", "audio/wav", f.path, f.length(), name).apply { this.name = name }.updateDerived()
    }

    /** Screens stay on the event bus until they are destroyed. */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    @After fun close() = screens.forEach { it.destroy() }

    /** Opens the screen of the tool code from the picker, presses Replace and picks the file in the picker it opens. */
    private fun openAndReplace(code: Int, first: AudioFile, second: AudioFile): Activity {
        val screen = AudioFixtures.openFromPicker(code, first).also { screens += it }
        screen.get().findViewById<View>(R.id.btn_select_audio)!!.performClick()
        // single() fails unless exactly one started intent targets the picker.
        val pick = AudioFixtures.startedScreens().single { it.component?.className == SelectScreenActivity::class.java.name }
        val picker = Robolectric.buildActivity(SelectScreenActivity::class.java, pick).setup()
        picker.get().onAudioPicked(second)
        // The picker is torn down and the main looper idled so anything it posted runs before the
        // screen is returned.
        picker.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        return screen.get()
    }

    /** Types the name into the open name dialog and saves, then waits for the details screen. */
    private fun nameAndWait(name: String): Intent {
        // Idles first so the dialog opened by the save click exists.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as RenameDialog
        dialog.nameInput.setText(name)
        dialog.saveButton.performClick()
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        val deadline = System.currentTimeMillis() + 60000
        var next: Intent? = null
        // Polls for up to 60 seconds; nextStartedActivity removes each intent it returns, so
        // intents for other screens are dropped, and if none arrives next!! fails the test.
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
            next = app.nextStartedActivity?.takeIf { it.component?.className == AudioDetailsActivity::class.java.name }
        }
        return next!!
    }

    @Test fun trimKeepsTheSelection() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), TrimAdvancedScreenActivity::class.java).putExtra("AUDIO", audio(5))
        val activity = Robolectric.buildActivity(TrimAdvancedScreenActivity::class.java, intent).setup().also { screens += it }.get()
        // Keeping 1000 to 3000 ms of the 5 s file leaves 2 s, checked to within 0.05 s.
        activity.trimController!!.updateSelection(1000f, 3000f)
        activity.findViewById<View>(R.id.save_action)!!.performClick()
        val out = nameAndWait("kept").getStringExtra("extra_audio_path")!!
        assertEquals(2.0, duration(out), 0.05)
    }

    @Test fun trimSavesARangeOfTheFileThatReplacedItsOwn() {
        val activity = openAndReplace(10002, audio(2, "first"), audio(5, "second"))
        activity.findViewById<View>(R.id.save_action)!!.performClick()
        // The new file's selection starts again at 30%..70%: 1.5 s to 3.5 s are kept.
        assertEquals(2.0, duration(nameAndWait("kept").getStringExtra("extra_audio_path")!!), 0.05)
    }

    @Test fun removeCutsTheSelectionOut() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), RemoveScreenActivity::class.java).putExtra("AUDIO", audio(5))
        val activity = Robolectric.buildActivity(RemoveScreenActivity::class.java, intent).setup().get()
        // Cutting 1000 to 2500 ms, 1.5 s, out of 5 s leaves 3.5 s.
        activity.presenter.updateRange(1000f, 2500f)
        activity.findViewById<View>(ResourceIds.ViewIds.remove_button)!!.performClick()
        val out = nameAndWait("cut").getStringExtra("extra_audio_path")!!
        assertEquals(3.5, duration(out), 0.05)
    }

    @Test fun removeFromTheStartKeepsTheWholeTail() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), RemoveScreenActivity::class.java).putExtra("AUDIO", audio(4, ms = 4500))
        val activity = Robolectric.buildActivity(RemoveScreenActivity::class.java, intent).setup().get()
        activity.presenter.updateRange(0f, 1000f)
        activity.findViewById<View>(ResourceIds.ViewIds.remove_button)!!.performClick()
        // 4.5 s less the first second: the half second at the end stays too.
        assertEquals(3.5, duration(nameAndWait("tail").getStringExtra("extra_audio_path")!!), 0.05)
    }

    @Test fun removePlaysAgainAfterAPauseAndReleasesItsPlayerWhenClosed() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), RemoveScreenActivity::class.java).putExtra("AUDIO", audio(2))
        val screen = Robolectric.buildActivity(RemoveScreenActivity::class.java, intent).setup()
        val play = screen.get().findViewById<View>(ResourceIds.ViewIds.play_button)!!
        val player = screen.get().mediaPlayer
        // As on a device, a call in the wrong state puts the player into its error state.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        // Play, pause and resume, then play again: the second click must start playback without
        // the player having fallen into its error state.
        play.performClick()
        screen.pause().resume()
        play.performClick()
        assertTrue(player.isPlaying)
        screen.pause().stop().destroy()
        // Closing the screen must release the player, which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test fun muteSilencesTheSelection() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MuteScreenActivity::class.java).putExtra("AUDIO", audio(4))
        val activity = Robolectric.buildActivity(MuteScreenActivity::class.java, intent).setup().also { screens += it }.get()
        activity.presenter!!.updateRange(1000f, 2000f)
        activity.findViewById<View>(R.id.saveView)!!.performClick()
        val out = nameAndWait("muted").getStringExtra("extra_audio_path")!!
        // Muting keeps the length at 4 s.
        assertEquals(4.0, duration(out), 0.05)
        // Measures 1.05 s to 1.95 s, inside the muted second with 50 ms margins; a max volume of
        // -90 dB or lower, or -inf, counts as silent.
        val log = exec("ffmpeg", "-hide_banner", "-ss", "1.05", "-t", "0.9", "-i", out, "-af", "volumedetect", "-f", "null", "-")
        assertTrue(log, Regex("max_volume: -(9[0-9]|inf)").containsMatchIn(log))
    }

    @Test fun muteSavesARangeOfTheFileThatReplacedItsOwn() {
        val activity = openAndReplace(10013, audio(2, "first"), audio(5, "second"))
        activity.findViewById<View>(R.id.saveView)!!.performClick()
        val out = nameAndWait("muted").getStringExtra("extra_audio_path")!!
        // Muting keeps the replacement's full 5 s.
        assertEquals(5.0, duration(out), 0.05)
        // 1.5 s to 3.5 s, the new file's 30%..70%, are silent.
        val log = exec("ffmpeg", "-hide_banner", "-ss", "2.0", "-t", "0.9", "-i", out, "-af", "volumedetect", "-f", "null", "-")
        // The window from 2.0 s to 2.9 s lies wholly inside the silenced span.
        assertTrue(log, Regex("max_volume: -(9[0-9]|inf)").containsMatchIn(log))
    }
}
