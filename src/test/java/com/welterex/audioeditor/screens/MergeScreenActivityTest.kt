/*
 * Drives the merge screen under Robolectric with real audio files built by AudioFixtures. Each
 * test builds the activity from an intent that carries the files under "AUDIO_LIST", then calls
 * its save, picker-event or drag entry points. The results are checked through the details-screen
 * intent, toasts and the screen's private list. Every controller that open builds is kept in
 * screens so close can destroy it, because a screen left alive would still get bus events posted
 * by later tests.
 */
package com.welterex.audioeditor.screens

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.welterex.audioeditor.R
import com.welterex.audioeditor.screens.merge_screen.MergeScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast
import unnamed.AudioFile
import unnamed.EventBusHelper
import unnamed.FragmentListener
import unnamed.MergeSelectAudioEvent
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MergeScreenActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val screens = mutableListOf<ActivityController<MergeScreenActivity>>()

    /** Screens stay on the event bus until they are destroyed. */
    @After
    fun close() {
        screens.forEach { it.destroy() }
    }

    private fun open(vararg audios: AudioFile): MergeScreenActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MergeScreenActivity::class.java)
            .putExtra("AUDIO_LIST", arrayListOf(*audios))
        // setup() takes the activity through create, start and resume, so the screen has read its
        // intent before the test touches it; the controller is recorded for close.
        return Robolectric.buildActivity(MergeScreenActivity::class.java, intent).setup().also { screens.add(it) }.get()
    }

    /**
     * Reads the private audioList field by reflection, so renaming or retyping that field breaks
     * these tests only at run time.
     */
    @Suppress("UNCHECKED_CAST")
    private fun MergeScreenActivity.list(): List<AudioFile> =
        MergeScreenActivity::class.java.getDeclaredField("audioList").apply { isAccessible = true }.get(this) as List<AudioFile>

    @Test
    fun saveJoinsTheFilesIntoOneMp3AsLongAsAllOfThemAndOpensItsDetails() {
        val first = AudioFixtures.tone(folder.root, "first.mp3", 440, 1.5, 44100)
        val second = AudioFixtures.tone(folder.root, "second.wav", 880, 2.0, 22050)
        val activity = open(first, second)

        activity.onSaveClicked()
        val details = AudioFixtures.awaitDetailsScreen()

        val output = details.getStringExtra("extra_audio_path")!!
        // The merged file takes the first input's name, first.mp3, inside the save directory for
        // code 10003, not next to the inputs in the temporary folder.
        assertEquals(File(FragmentListener.getSaveDir(10003), "first.mp3").path, output)
        assertEquals(10003, details.getIntExtra("FROM", 0))
        assertEquals(listOf("first.mp3"), File(output).parentFile!!.list()!!.toList())
        // The inputs differ in format and sample rate (MP3 at 44100 Hz, WAV at 22050 Hz), yet the
        // output must last 1.5 s + 2.0 s = 3500 ms within 100 ms.
        assertEquals(
            AudioFixtures.durationMs(first.path) + AudioFixtures.durationMs(second.path),
            AudioFixtures.durationMs(output), 100.0
        )
        assertTrue(activity.isFinishing)
    }

    @Test
    fun oneFileIsNotMergedAndAFileFromThePickerJoinsTheList() {
        val only = AudioFixtures.tone(folder.root, "only.wav", 440, 0.5, 8000)
        val activity = open(only)

        activity.onSaveClicked()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.select_more_audio), ShadowToast.getTextOfLatestToast())
        assertTrue(AudioFixtures.startedScreens().none { it.component?.className == AudioFixtures.DETAILS })

        // The picker (mode 20001) hands on the same file again: it stands twice, as two rows.
        EventBusHelper.post(MergeSelectAudioEvent(AudioFixtures.tone(folder.root, "only.wav", 440, 0.5, 8000)))
        ShadowLooper.idleMainLooper()
        val list = activity.list()
        assertEquals(2, list.size)
        // Each row gets its own randomID, so two entries for one path still count as two distinct
        // rows.
        assertTrue(list[0].randomID != list[1].randomID)
    }

    @Test
    fun dragMovesOneRowToWhereItIsDropped() {
        val a = AudioFixtures.tone(folder.root, "a.wav", 440, 0.2, 8000)
        val b = AudioFixtures.tone(folder.root, "b.wav", 440, 0.2, 8000)
        val c = AudioFixtures.tone(folder.root, "c.wav", 440, 0.2, 8000)
        val d = AudioFixtures.tone(folder.root, "d.wav", 440, 0.2, 8000)
        val activity = open(a, b, c, d)

        // Rows of 160 px: from row 2, +250 px lands on row 3, -100 px stays, -900 px stops at row 0.
        assertEquals(3, activity.computeDropIndex(2, 250f, 160f, 4))
        assertNull(activity.computeDropIndex(2, -100f, 160f, 4))
        assertEquals(0, activity.computeDropIndex(2, -900f, 160f, 4))

        // swapAudio moves rather than swaps: in a, b, c, d, taking a out of index 0 and putting it
        // at index 2 gives b, c, a, d.
        activity.swapAudio(0, 2)
        assertEquals(listOf("b", "c", "a", "d"), activity.list().map { it.title })
        // Index 4 lies past the last of four rows, so the call leaves the list as it was.
        activity.swapAudio(1, 4)
        assertEquals(listOf("b", "c", "a", "d"), activity.list().map { it.title })
    }
}
