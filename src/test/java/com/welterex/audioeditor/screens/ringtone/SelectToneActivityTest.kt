/*
 * Exercises the tone picker under Robolectric in three cases. A device audio file is saved as a
 * contact's ringtone, an internal tone becomes the default ringtone when no extras are given, and
 * nothing is saved with no selection or with a non-audio file. Every test starts from fresh
 * in-memory providers that hold one contact, Ann, with no ringtone, with both contact permissions
 * granted. Each test inserts media rows, starts the activity with chosen extras, taps through the
 * compose UI and then reads back Ann's custom_ringtone or the system default. The radio matcher is
 * used with onNode, so each test arranges for exactly one radio button to be on screen.
 */
package com.welterex.audioeditor.screens.ringtone

import android.Manifest
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
class SelectToneActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Matches nodes whose semantics role is RadioButton; onNode with this matcher fails unless
     * exactly one node matches.
     */
    private val radio = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton)

    @After
    fun tearDown() = PhoneProviders.close()

    @Before
    fun setUp() {
        // Installs the providers first, because the contact insert below needs them.
        PhoneProviders.install(tmp.root)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        // Ann is the first row in a fresh table, so she gets _id 1, matching the CONTACT_ID "1"
        // extras used below.
        app.contentResolver.insert(ContactsContract.Contacts.CONTENT_URI,
            ContentValues().apply { put(ContactsContract.Contacts.DISPLAY_NAME, "Ann") })
    }

    /** A device audio file as the media scanner lists it: its path and its display name. */
    private fun deviceAudio(file: File) = app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        ContentValues().apply {
            // With DATA set, the media provider keeps this path instead of making a new file under
            // its root. The MIME type is audio/mpeg here even for the text file in the third test.
            put(MediaStore.Audio.Media.DATA, file.absolutePath)
            put(MediaStore.Audio.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
        })!!

    /**
     * Builds and fully starts the activity from an explicit intent whose extras the lambda fills.
     */
    private fun start(extras: Intent.() -> Unit) = Robolectric.buildActivity(SelectToneActivity::class.java,
        Intent(app, SelectToneActivity::class.java).apply(extras)).setup().get()

    /**
     * Reads the first contacts row, which is Ann, the only contact; the result is null until a
     * ringtone is set.
     */
    private fun customRingtoneOfAnn(): String? = app.contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
        arrayOf(ContactsContract.Contacts.CUSTOM_RINGTONE), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }

    @Test
    fun deviceAudioIsCopiedIntoTheMediaStoreAndSetAsTheContactsRingtone() {
        // A real two-second tone made by ffmpeg, so the stored bytes can be compared; ffmpeg must
        // be on the path.
        val song = PhoneProviders.makeTone(tmp.newFolder("Music"), "song.mp3", 2)
        deviceAudio(song)
        val activity = start { putExtra("TITLE", "Ann"); putExtra("CONTACT_ID", "1"); putExtra("TONE_TYPE", 1) }

        compose.onNodeWithText("Device Audio").performClick()
        compose.onNodeWithText("song.mp3").assertExists()
        compose.onNode(radio).performClick()
        compose.onNodeWithText("Save").performClick()

        val saved = Uri.parse(customRingtoneOfAnn())
        // Dropping the last path segment, the row id, must leave the external audio content Uri,
        // so the saved tone is a row of the external media table.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Uri.parse(saved.toString().substringBeforeLast('/')))
        // fileOf follows the saved row's _data path, so this compares the stored file's bytes with
        // the source file.
        assertArrayEquals(song.readBytes(), PhoneProviders.media.fileOf(saved).readBytes())
        // The saved row is expected to be flagged as a ringtone and not as an alarm.
        app.contentResolver.query(saved, arrayOf(MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM),
            null, null, null)!!.use { it.moveToFirst(); assertEquals(1, it.getInt(0)); assertEquals(0, it.getInt(1)) }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startedWithNoExtrasAsMainsRingtoneEntryDoesItSetsTheDefaultRingtone() {
        // One real file backs both internal rows; only their names and titles differ.
        val bell = PhoneProviders.makeTone(tmp.root, "bell.mp3", 1)
        val internal = MediaStore.Audio.Media.INTERNAL_CONTENT_URI
        // Bell is inserted first and gets _id 1, and Chirp gets _id 2, which is why the expected
        // default is "$internal/2".
        for (title in listOf("Bell", "Chirp")) {
            app.contentResolver.insert(internal, ContentValues().apply {
                put(MediaStore.Audio.Media.DATA, bell.absolutePath)
                put(MediaStore.Audio.Media.DISPLAY_NAME, "$title.mp3")
                put(MediaStore.Audio.Media.TITLE, title)
                put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
                put(MediaStore.Audio.Media.IS_RINGTONE, 1)
            })
        }
        // No extras means no contact, so the test expects the system default ringtone to be set.
        val activity = start { }

        compose.onNodeWithContentDescription("Search").performClick()
        // "chi" matches Chirp but not Bell, so the single radio button left is Chirp's.
        compose.onNode(hasSetTextAction()).performTextInput("chi")
        compose.onAllNodesWithText("Bell").assertCountEquals(0)
        compose.onNode(radio).performClick()
        compose.onNodeWithText("Save").performClick()

        // getActualDefaultRingtoneUri reads back the system setting for the ringtone type.
        assertEquals(Uri.parse("$internal/2"),
            RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nothingIsSavedWithoutASelectionOrForAFileTypeThatCannotBeATone() {
        // The file is listed as audio/mpeg although its bytes are plain text; the picker is
        // expected to refuse it anyway.
        deviceAudio(File(tmp.root, "notes.txt").apply { writeText("not audio") })
        val activity = start { putExtra("CONTACT_ID", "1") }

        // Saving with nothing selected must leave the activity open.
        compose.onNodeWithText("Save").performClick()
        assertFalse(activity.isFinishing)

        compose.onNodeWithText("Device Audio").performClick()
        compose.onNode(radio).performClick()
        compose.onNodeWithText("Save").performClick()
        // The refused file leaves Ann's ringtone unset and the activity open.
        assertNull(customRingtoneOfAnn())
        assertFalse(activity.isFinishing)
    }
}
