/*
 * Checks the ringtone trimmer against the media and settings providers that PhoneProviders
 * installs over a fresh temporary storage folder before each test and closes after it. Each test
 * opens the screen with an AudioFile under "AUDIO" and presses "Save as ringtone" through the
 * compose rule. It then reads the outcome from the external audio MediaStore table and the default
 * ringtone setting. The three cases are a successful cut, a save stopped because the app may not
 * write settings, and a cut of input that is not audio.
 */
package com.welterex.audioeditor.screens

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.welterex.audioeditor.models.AudioFile
import com.welterex.audioeditor.screens.ringtone.PhoneProviders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RingtoneTrimmerActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Content URI of the primary external audio table; the saved ringtone's row is counted and
     * read here.
     */
    private val ringtones = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

    @Before
    fun setUp() = PhoneProviders.install(tmp.newFolder("storage"))

    @After
    fun tearDown() = PhoneProviders.close()

    /** The audio as the picker hands it on: a Serializable AudioFile under "AUDIO". */
    private fun open(file: File, durationMs: Int) = Robolectric.buildActivity(RingtoneTrimmerActivity::class.java,
        Intent(app, RingtoneTrimmerActivity::class.java).putExtra("AUDIO",
            AudioFile(null, durationMs, "mp3", "1", "audio/mpeg", file.absolutePath, file.length(), "song"))
    ).setup().get()

    /**
     * Number of rows in the audio table; 0 means nothing was inserted, not even a pending row.
     */
    private fun ringtoneRows() = app.contentResolver.query(ringtones, null, null, null, null)!!.use { it.count }

    @Test
    fun savesTheFirstFifteenSecondsAsTheDefaultRingtone() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS)
        open(PhoneProviders.makeTone(tmp.root, "song.mp3", 20), 20_000)
        // A 20 s song opens with its end marker at 0:15, so the default cut is the first 15 s.
        compose.onNodeWithText("End: 0:15").assertExists()
        compose.onNodeWithText("Save as ringtone").performClick()

        // The cut runs off the main thread.
        compose.waitUntil(20_000) { RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null }
        val uri = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)
        // Row id 1 shows the ringtone went in as the first insert into the fresh audio table.
        assertEquals(Uri.parse("$ringtones/1"), uri)
        assertEquals(15.0, PhoneProviders.durationOf(PhoneProviders.media.fileOf(uri)), 0.2)
        app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.Audio.Media.IS_RINGTONE, MediaStore.MediaColumns.IS_PENDING), null, null, null)!!.use {
            it.moveToFirst()
            // The row must keep the source's display name, sit under Ringtones/, be flagged as a
            // ringtone and no longer be pending; the two flags read back as the strings "1" and
            // "0".
            assertEquals(listOf("song.mp3", "Ringtones/", "1", "0"), (0..3).map(it::getString))
        }
    }

    @Test
    fun withoutLeaveToWriteSettingsItAsksForItAndCutsNothing() {
        // Sets the write-settings app-op to MODE_ERRORED for this app's uid, so the app is
        // reported as not allowed to change system settings.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val activity = open(PhoneProviders.makeTone(tmp.root, "song.mp3", 2), 2_000)
        compose.onNodeWithText("Save as ringtone").performClick()

        val asked = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.action)
        // The settings page is opened for this package only, through a package: URI.
        assertEquals("package:${app.packageName}", asked.dataString)
        assertEquals(0, ringtoneRows())
    }

    @Test
    fun aFailedCutLeavesTheMediaStoreAndTheRingtoneAlone() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS)
        open(File(tmp.root, "broken.mp3").apply { writeText("not audio") }, 20_000)
        compose.onNodeWithText("Save as ringtone").performClick()

        assertEquals(0, ringtoneRows())
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
    }
}
