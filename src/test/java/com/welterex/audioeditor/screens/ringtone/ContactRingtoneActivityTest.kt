/*
 * Drives the contact ringtone screen under Robolectric against in-memory contacts and media
 * providers. The first test checks that the screen lists each contact with its tone's title, plays
 * a preview, filters by search and hands the chosen contact to the tone picker. The second checks
 * that the screen asks for both contact permissions when one is missing. setUp installs fresh
 * providers rooted in the temporary folder and seeds one audio row and two contacts, and tearDown
 * closes both databases, so every test starts from empty tables. waitForText drains the paused
 * main looper while it polls, so that work the screen posts can finish before the assertions run.
 */
package com.welterex.audioeditor.screens.ringtone

import android.Manifest
import android.app.Application
import android.content.ContentValues
import android.media.AudioManager
import android.os.Looper
import android.provider.ContactsContract
import android.provider.MediaStore
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ContactRingtoneActivityTest {
    /**
     * An empty compose rule starts no activity of its own; it works on the compose content of
     * whichever activity the test builds.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * A fresh folder for each test, handed to the media provider as the root for its files.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = PhoneProviders.close()

    @Before
    fun setUp() {
        // This must run before any insert, because it registers the providers behind the contacts
        // and media authorities.
        PhoneProviders.install(tmp.root)
        // chime holds the new row's Uri, which becomes Ann's ringtone below.
        val chime = app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, "chime.mp3")
            put(MediaStore.Audio.Media.TITLE, "Chime")
            put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
        })
        // The tone's title is read through a Ringtone, which plays through MediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, chime), ShadowMediaPlayer.MediaInfo(1000, 0))
        // Bob has no tone, so he should show as "Default", while Ann points at chime, titled
        // "Chime". In a fresh table Bob gets _id 1 and Ann _id 2, which is why Bob's CONTACT_ID is
        // expected to be "1".
        for ((name, tone) in listOf("Bob" to null, "Ann" to chime)) {
            app.contentResolver.insert(ContactsContract.Contacts.CONTENT_URI, ContentValues().apply {
                put(ContactsContract.Contacts.DISPLAY_NAME, name)
                put(ContactsContract.Contacts.CUSTOM_RINGTONE, tone?.toString())
            })
        }
    }

    /**
     * Polls for up to 5000 ms. Each poll first runs the work queued on the main looper, because
     * queued work does not run on its own while the test waits.
     */
    private fun waitForText(text: String) = compose.waitUntil(5_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun listsContactsWithTheirTonesPreviewsSearchesAndChangeOpensTonePicker() {
        // Both permissions are granted, so the screen should show the list instead of the
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        val activity = Robolectric.buildActivity(ContactRingtoneActivity::class.java).setup().get()
        waitForText("Ann")
        compose.onNodeWithText("Bob").assertExists()
        compose.onNodeWithText("Chime").assertExists()
        // Only Bob lacks a custom tone, so exactly one "Default" label is expected.
        compose.onAllNodesWithText("Default").assertCountEquals(1)
        // Sets a nonzero ring volume before the first Play button is pressed; the test then
        // expects a Pause control.
        app.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        compose.onAllNodesWithContentDescription("Play")[0].performClick()
        compose.onNodeWithContentDescription("Pause").assertExists()

        compose.onNodeWithContentDescription("Search").performClick()
        // "bo" matches Bob but not Ann, so after filtering, the single Change button belongs to
        // Bob's row.
        compose.onNode(hasSetTextAction()).performTextInput("bo")
        compose.onAllNodesWithText("Ann").assertCountEquals(0)
        compose.onNodeWithText("Change").performClick()

        // nextStartedActivity returns the intent that the activity passed to startActivity.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SelectToneActivity::class.java.name, started.component!!.className)
        assertEquals("Bob", started.getStringExtra("TITLE"))
        assertEquals("1", started.getStringExtra("CONTACT_ID"))
        // The default of 0 differs from the expected 1 (the value of
        // RingtoneManager.TYPE_RINGTONE), so the check fails if the extra is missing.
        assertEquals(1, started.getIntExtra("TONE_TYPE", 0))
    }

    @Test
    fun withoutBothContactPermissionsAsksForThemInsteadOfListing() {
        // Only READ_CONTACTS is granted; without WRITE_CONTACTS the screen is expected to show its
        // prompt and no contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val activity = Robolectric.buildActivity(ContactRingtoneActivity::class.java).setup().get()
        compose.onNodeWithText("Contacts permission required").assertExists()
        compose.onAllNodesWithText("Ann").assertCountEquals(0)
        compose.onNodeWithText("Allow").performClick()
        // The test expects a single request that holds both permissions, in this order.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
            request.requestedPermissions.toList())
    }
}
