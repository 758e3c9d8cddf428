/*
 * Tests the audio details screen, opened through ActivityScenario on a dummy file in the app's
 * files directory. The tests cover the shown name and size, where exit and Home lead depending on
 * the from-outputs flag, and the rename dialog. Each check runs inside onActivity on the main
 * thread. `started` drains Robolectric's queue of started intents, so each call sees only what was
 * started since the previous one.
 */
package com.welterex.audioeditor.screens

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioDetailsScreenTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun open(fromOutputs: Boolean): ActivityScenario<AudioDetailsActivity> {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // 3 × 1024 = 3072 bytes, which the screen must show as 3.0 KB; only the file's size and
        // name matter here.
        val file = File(app.filesDir, "output_song.mp3").apply { writeBytes(ByteArray(3 * 1024)) }
        return ActivityScenario.launch(
            Intent(app, AudioDetailsActivity::class.java)
                .putExtra(AudioDetailsActivity.AUDIO_PATH_EXTRA_KEY, file.path)
                .putExtra(AudioDetailsActivity.FROM_OUTPUTS_EXTRA_KEY, fromOutputs)
        )
    }

    /** Every screen started so far (the premium helper may open its paywall first). */
    private fun started(activity: AudioDetailsActivity): List<String> =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.toList()

    @Test
    fun showsTheFileAndBackGoesToMain() {
        open(fromOutputs = false).onActivity { activity ->
            compose.onNodeWithText("output_song.mp3").assertExists()
            compose.onNodeWithText("3.0 KB").assertExists()
            // Calls the exit handler directly rather than sending a back press.
            activity.handleExit()
            // The main screen must be among the started screens, not necessarily the only one.
            assertTrue(MainScreenActivity::class.java.name in started(activity))
        }
    }

    @Test
    fun backFromOutputsReturnsWithoutStartingMain() {
        open(fromOutputs = true).onActivity { activity ->
            activity.handleExit()
            assertFalse(MainScreenActivity::class.java.name in started(activity))
            // From the outputs, exit only finishes this screen.
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun renameRenamesTheFileAndRefusesAnEmptyName() {
        open(fromOutputs = false).onActivity { activity ->
            compose.onNodeWithContentDescription("Rename").performClick()
            // The field opens with the name minus its extension; clearing it must make OK show the
            // empty-name error and keep the dialog open.
            compose.onNode(hasSetTextAction()).assertTextEquals("output_song").performTextClearance()
            compose.onNodeWithText("OK").performClick()
            compose.onNodeWithText("The file name can't be empty").assertExists()
            compose.onNode(hasSetTextAction()).performTextInput("renamed")
            compose.onNodeWithText("OK").performClick()
            // Typing renamed keeps the .mp3 extension and moves the file on disk.
            compose.onNodeWithText("renamed.mp3").assertExists()
            assertTrue(File(activity.filesDir, "renamed.mp3").exists())
            assertFalse(File(activity.filesDir, "output_song.mp3").exists())
        }
    }

    @Test
    fun renameOntoAnotherFileLeavesBothFiles() {
        open(fromOutputs = false).onActivity { activity ->
            val other = File(activity.filesDir, "other.mp3").apply { writeText("other") }
            compose.onNodeWithContentDescription("Rename").performClick()
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("other")
            compose.onNodeWithText("OK").performClick()
            // The target keeps its own content and the original file is not moved.
            assertEquals("other", other.readText())
            assertTrue(File(activity.filesDir, "output_song.mp3").exists())
        }
    }

    @Test
    fun homeGoesToMainEvenFromOutputs() {
        open(fromOutputs = true).onActivity { activity ->
            compose.onNodeWithContentDescription("Home").performClick()
            assertTrue(MainScreenActivity::class.java.name in started(activity))
            assertTrue(activity.isFinishing)
        }
    }
}
