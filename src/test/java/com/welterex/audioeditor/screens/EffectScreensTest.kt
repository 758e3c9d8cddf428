/*
 * Runs the tool screens end to end on real media that ffmpeg makes in a temporary folder, so
 * ffmpeg and ffprobe must be installed. Each test opens a tool through the picker with its tool
 * code, drives its Compose controls and saves. The written file is then checked with ffprobe or an
 * ffmpeg volume measure. Saving runs ffmpeg off the main thread, so `saveAndStart` waits on
 * AudioFixtures, which idles the main looper until the details screen is started. Every controller
 * opened is kept in `screens` and destroyed after each test.
 */
package com.welterex.audioeditor.screens

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.AdActivity
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import unnamed.AudioFile
import unnamed.FragmentListener
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EffectScreensTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Collects each controller the test opens, so the teardown can destroy them all.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    /** Screens stay on the event bus until they are destroyed. */
    @After
    fun close() {
        screens.forEach { it.destroy() }
    }

    /** Picks the file in the picker opened for the tool code, and opens the screen the picker starts. */
    private fun pick(code: Int, audio: AudioFile): Activity =
        AudioFixtures.openFromPicker(code, audio).also { screens += it }.get()

    /** A two-second video with a sine tone as its sound, or with no sound at all. */
    private fun video(name: String, withSound: Boolean): AudioFile {
        val file = File(folder.root, name)
        // With sound, a second lavfi input adds a 2-second 440 Hz sine; without it, the file has
        // only the 64×48, 10 fps test picture.
        val sound = if (withSound) arrayOf("-f", "lavfi", "-i", "sine=frequency=440:duration=2") else emptyArray()
        AudioFixtures.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2",
            *sound, "-pix_fmt", "yuv420p", file.path)
        // The duration of 2000 ms matches the 2-second sources, and the name doubles as the id.
        return AudioFile("Artist", 2000, "mp4", name, "mp4", file.path, file.length(), file.nameWithoutExtension).apply { setName(file.name) }
    }

    /**
     * Any node offering SetProgress counts as a slider, indexed in tree order.
     */
    private fun sliders() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))

    /**
     * Limits the match to nodes inside a dialog, since labels such as Save also appear on the
     * screen itself.
     */
    private fun inDialog(matcher: SemanticsMatcher) = compose.onNode(matcher and hasAnyAncestor(isDialog()))

    /** Types the name into the save dialog (Save, or OK) and confirms; the screens started until the details one, the last first. */
    private fun saveAndStart(name: String, confirm: String = "Save"): List<Intent> {
        // The Save outside any dialog opens the name dialog; inside it, the name is replaced and
        // confirmed.
        compose.onNode(hasText("Save") and hasAnyAncestor(isDialog()).not()).performClick()
        inDialog(hasSetTextAction()).performTextReplacement(name)
        inDialog(hasText(confirm)).performClick()
        return AudioFixtures.awaitScreensToDetails()
    }

    /** Saves as [saveAndStart] does; the path the details screen is given. */
    private fun saveAs(name: String, confirm: String = "Save") =
        saveAndStart(name, confirm).first { it.component?.className == AudioFixtures.DETAILS }.getStringExtra("extra_audio_path")!!

    /**
     * Output is in key=value lines without section wrappers, so the tests can compare or split it
     * directly.
     */
    private fun probe(path: String, entries: String) = AudioFixtures.run("ffprobe", "-v", "error",
        "-show_entries", entries, "-of", "default=nw=1", path).trim()

    @Test
    fun equalizerSavesTheChosenGainAndLeavesTheSwitchedOffBassOut() {
        // The saved file keeps the input's .wav extension.
        val song = AudioFixtures.tone(folder.root, "song.wav", 60, 2.0, 44100)
        pick(10014, song)
        val switches = compose.onAllNodes(isToggleable())
        // Bass boost at its strongest, then switched off again: its value stays, but it is left out.
        switches[0].performClick()
        sliders()[1].performSemanticsAction(SemanticsActions.SetProgress) { it(1000f) }
        switches[0].performClick()
        // The volume booster is on from the start: 600 mB is +6 dB.
        sliders()[1].performSemanticsAction(SemanticsActions.SetProgress) { it(600f) }
        // The slider's label shows the raw 600.
        compose.onNodeWithText("600").assertExists()
        val output = saveAs("louder")
        assertEquals("louder.wav", output.substringAfterLast('/'))
        // Each level is measured in a band around 60 Hz over the first 0.9 s; a source at -10 dB
        // must come out between -5 and -3 dB.
        assertEquals(AudioFixtures.meanVolume(song.path, 60) + 6.0, AudioFixtures.meanVolume(output, 60), 1.0)
    }

    @Test
    fun tagsAreWrittenToACopyWithTheCover() {
        val activity = pick(10008, AudioFixtures.tone(folder.root, "song.mp3", 440, 1.0, 44100))
        // The fields are filled in screen order: title, artist, album, composer, year, disc and
        // track.
        val fields = compose.onAllNodes(hasSetTextAction())
        listOf("New title", "Someone", "An album", "Writer", "2021", "2", "07").forEachIndexed { i, value ->
            fields[i].performTextReplacement(value)
        }
        // The cover comes back from the image picker.
        val cover = File(folder.root, "cover.png")
        // A single-frame 16×16 red PNG to use as the cover.
        AudioFixtures.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=red:size=16x16", "-frames:v", "1", cover.path)
        // Calls the public picker method by reflection, then answers the intent it started with
        // RESULT_OK and the cover's file URI.
        activity.javaClass.getMethod("launchImagePicker").invoke(activity)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(cover)))

        // This dialog's confirm button is OK, and the copy goes under the tool's save directory in
        // Audio with a name starting tagged_.
        val output = saveAs("tagged", "OK")
        assertTrue(output, output.startsWith(File(FragmentListener.getSaveDir(10008), "Audio/tagged_").path))
        // Turns each TAG:key=value line into a map entry; the track written as 07 must read back
        // as 7.
        val tags = probe(output, "format_tags=title,artist,album,composer,date,disc,track").lines()
            .associate { it.removePrefix("TAG:").substringBefore('=') to it.substringAfter('=') }
        assertEquals(mapOf("title" to "New title", "artist" to "Someone", "album" to "An album", "composer" to "Writer",
            "date" to "2021", "disc" to "2", "track" to "7"), tags)
        // The audio, then the cover as an attached picture.
        assertEquals("codec_name=mp3\nDISPOSITION:attached_pic=0\ncodec_name=png\nDISPOSITION:attached_pic=1",
            probe(output, "stream=codec_name:stream_disposition=attached_pic"))
    }

    @Test
    fun tagsWithoutAChangeAreNotSaved() {
        pick(10008, AudioFixtures.tone(folder.root, "song.mp3", 440, 1.0, 44100))
        compose.onNodeWithText("Save").performClick()
        // With nothing edited, Save shows a toast and never opens the name dialog.
        assertEquals("No changes to save", ShadowToast.getTextOfLatestToast())
        compose.onNode(isDialog()).assertDoesNotExist()
    }

    @Test
    fun afterASaveFromTheLauncherTheInterstitialShowsOverTheDetailsUntilClosed() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Grants the media permissions, so the main screen's tool button opens the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        val main = Robolectric.buildActivity(MainScreenActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        screens += main.setup()
        // Drains the screens opened at start-up, so the next call returns only the picker.
        AudioFixtures.startedScreens()
        compose.onNodeWithText("Video to Audio").performClick()
        // The picker's FROM extra is the tool code that `pick` passes on.
        val picker = AudioFixtures.startedScreens().single()
        // The main screen is paused and stopped, as it would be behind the picker.
        main.pause().stop()
        pick(picker.getIntExtra("FROM", 0), video("clip.mp4", withSound = true))

        // The tool screen starts the details screen and finishes, then the ad starts over the details.
        val started = saveAndStart("sound")
        // The list is newest first, so the ad comes before the details screen.
        assertEquals(listOf(AdActivity::class.java.name, AudioFixtures.DETAILS), started.map { it.component!!.className })
        val (adIntent, detailsIntent) = started
        // The details screen is paused, since the ad covers it.
        val details = Robolectric.buildActivity(AudioDetailsActivity::class.java, detailsIntent).also { screens += it }.setup().pause()
        val ad = Robolectric.buildActivity(AdActivity::class.java, adIntent).also { screens += it }.setup().get()
        val views = ArrayList<View>()
        ad.window.decorView.findViewsWithText(views, "Ad", View.FIND_VIEWS_WITH_TEXT)
        ad.window.decorView.findViewsWithText(views, "Close", View.FIND_VIEWS_WITH_TEXT)
        // The ad window must hold exactly an Ad label and a Close label, in that order.
        assertEquals(listOf("Ad", "Close"), views.map { (it as TextView).text.toString() })
        // Close finishes only the ad: the details screen stays and nothing new is started.
        views[1].performClick()
        assertTrue(ad.isFinishing)
        assertFalse(details.get().isFinishing)
        assertTrue(AudioFixtures.startedScreens().isEmpty())
    }

    @Test
    fun videoToAudioExtractsTheSoundAsTheChosenFormat() {
        pick(10005, video("clip.mp4", withSound = true))
        // Chooses WAV, so the output must be 16-bit PCM lasting the video's 2000 ms, within 50 ms.
        compose.onNode(hasText("WAV") and hasClickAction()).performClick()
        val output = saveAs("sound")
        assertEquals("sound.wav", output.substringAfterLast('/'))
        assertEquals("codec_name=pcm_s16le", probe(output, "stream=codec_name"))
        assertEquals(2000.0, AudioFixtures.durationMs(output), 50.0)
    }

    @Test
    fun aBlankNameCannotBeConfirmed() {
        pick(10005, video("clip.mp4", withSound = true))
        compose.onNodeWithText("Save").performClick()
        // A name of only spaces must leave the dialog's Save disabled.
        inDialog(hasSetTextAction()).performTextReplacement("   ")
        inDialog(hasText("Save")).assertIsNotEnabled()
    }

    @Test
    fun aVideoWithoutSoundFailsAndSaysSo() {
        pick(10005, video("silent.mp4", withSound = false))
        compose.onNodeWithText("Save").performClick()
        inDialog(hasText("Save")).performClick()
        // Polls for up to 30 s, idling the main looper, until a toast appears: the video has no
        // audio stream, so the conversion fails.
        val deadline = System.currentTimeMillis() + 30_000
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast())
        assertTrue(AudioFixtures.startedScreens().none { it.component?.className == AudioFixtures.DETAILS })
    }

    @Test
    fun splitWritesTwoPartsUnderTheTwoCleanedNamesAndOpensTheOutputs() {
        val song = AudioFixtures.tone(folder.root, "song.wav", 440, 4.0, 44100)
        // Robolectric's media player needs info for this path; it gets the tone's duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.path), ShadowMediaPlayer.MediaInfo(song.duration, 0))
        pick(10009, song)
        // The first slider sets the split point.
        sliders()[0].performSemanticsAction(SemanticsActions.SetProgress) { it(1500f) }
        compose.onNodeWithText("Save").performClick()
        val names = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))
        // The names are cleaned, then numbered by part: intro: becomes intro_1 and " rest?"
        // becomes rest_2.
        names[0].performTextReplacement("intro:")
        names[1].performTextReplacement(" rest?")
        inDialog(hasText("OK")).performClick()

        // The save waits for the task and for its eight-second progress count.
        var main: Intent? = null
        val deadline = System.currentTimeMillis() + 60_000
        while (main == null && System.currentTimeMillis() < deadline) {
            // Each pass moves the main looper's clock on by one second, so the eight-second count
            // ends after about eight passes.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            Thread.sleep(20)
            main = AudioFixtures.startedScreens().firstOrNull { it.component?.className == MainScreenActivity::class.java.name }
        }
        // The main screen must open on tab 1.
        assertEquals(1, main!!.getIntExtra("extra_selected_tab", 0))
        val dir = File(FragmentListener.getSaveDir(10009))
        assertEquals(listOf("intro_1.wav", "rest_2.wav"), dir.list()!!.sorted())
        // The first part lasts 1500 ms within 30 ms, and both parts together must match the
        // 4-second source within 50 ms.
        assertEquals(1500.0, AudioFixtures.durationMs(File(dir, "intro_1.wav").path), 30.0)
        assertEquals(AudioFixtures.durationMs(song.path),
            AudioFixtures.durationMs(File(dir, "intro_1.wav").path) + AudioFixtures.durationMs(File(dir, "rest_2.wav").path), 50.0)
    }
}
