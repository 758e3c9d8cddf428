/*
 * Launches the main, settings and language screens through Android compose rules, which start the
 * activity before each test. The tests click on visible text and check which screen each click
 * starts, with which extras, and what the language choice stores. Started screens are read from
 * Robolectric's record of started activities, kept either for the application or for the rule's
 * activity.
 */
package com.welterex.audioeditor.screens

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import com.welterex.audioeditor.screens.language_screen.LanguageStartActivity
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @get:Rule
    val compose = createAndroidComposeRule<MainScreenActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun launcherOpensMainWithTabsAndAsksForStorage() {
        // The launcher entry must point straight at MainScreenActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainScreenActivity::class.java.name, launch.component!!.className)
        compose.onNodeWithText("Home").assertExists()
        compose.onNodeWithText("Outputs").assertExists()
        // Without granted storage permissions, the screen asks for them on start with request code
        // 1.
        assertEquals(1, shadowOf(compose.activity).lastRequestedPermission.requestCode)
    }

    @Test
    fun toolTileOpensThePickerWithItsCode() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        compose.onNodeWithText("Trim Audio").performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SelectScreenActivity::class.java.name, started.component!!.className)
        assertEquals(10002, started.getIntExtra("FROM", 0))
    }

    @Test
    fun outputsTabListsSavedFilesAndOpensTheirDetails() {
        // The file goes under the app's external Music/Merged folder before the Outputs tab is
        // opened, so the tab can list it.
        val dir = File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Merged").apply { mkdirs() }
        // The 2048 bytes are not valid audio; the row is found and clicked by its file name alone.
        File(dir, "saved_merge.mp3").writeBytes(ByteArray(2048))
        compose.onNodeWithText("Outputs").performClick()
        compose.onNodeWithText("saved_merge.mp3").performClick()
        val started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(AudioDetailsActivity::class.java.name, started.component!!.className)
        // The details screen is told it came from the outputs list through FROM_OUTPUTS_EXTRA_KEY.
        assertTrue(started.getBooleanExtra(AudioDetailsActivity.FROM_OUTPUTS_EXTRA_KEY, false))
    }
}

/**
 * SettingActivity needs no import, so it is declared in this test's package.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    @get:Rule
    val compose = createAndroidComposeRule<SettingActivity>()

    @Test
    fun languageRowOpensTheLanguageScreen() {
        compose.onNodeWithText("Language").performClick()
        val started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(LanguageStartActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun versionRowShowsTheManifestVersion() {
        // "1.0" has to match the versionName in the manifest the tests are built with.
        compose.onNodeWithText("1.0").assertExists()
    }
}

@RunWith(RobolectricTestRunner::class)
class LanguageScreenTest {

    @get:Rule
    val compose = createAndroidComposeRule<LanguageStartActivity>()

    @Test
    fun pickingALanguageStoresItAppliesItAndRestartsMain() {
        compose.onNodeWithText("Deutsch").performClick()
        // The header's second clickable is the done icon, after the back icon.
        compose.onAllNodes(hasClickAction())[1].performClick()
        val app = ApplicationProvider.getApplicationContext<Context>()
        // The choice is checked three ways: the stored LANGUAGE_SELECTED flag, "de" as the JVM
        // default locale, and a new main screen.
        assertTrue(unnamed.TinyDB(app).getBoolean(unnamed.PrefKeys.LANGUAGE_SELECTED))
        assertEquals("de", java.util.Locale.getDefault().language)
        val started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(MainScreenActivity::class.java.name, started.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so main restarts alone rather than on
        // top of the screens opened before.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
