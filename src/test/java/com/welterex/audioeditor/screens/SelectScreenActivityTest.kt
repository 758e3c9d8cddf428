/*
 * Tests the audio picker. Each test builds SelectScreenActivity with a tool code under "FROM" and
 * drives one entry point: a single pick, leaving for the main screen, or a multi-pick confirmed
 * with startSelectedAction. It then checks which screen starts and with which extras, or, for code
 * 20001, which event is posted on the bus. started() drains Robolectric's record of started
 * activities, so each test calls it once after building the picker to discard whatever setup
 * started.
 */
package com.welterex.audioeditor.screens

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.welterex.audioeditor.screens.compress_screen.CompressScreenActivity
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import com.welterex.audioeditor.screens.merge_screen.MergeScreenActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AudioFile
import unnamed.AudioManager2

@RunWith(RobolectricTestRunner::class)
class SelectScreenActivityTest {

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun picker(code: Int): SelectScreenActivity =
        Robolectric.buildActivity(SelectScreenActivity::class.java, Intent(app, SelectScreenActivity::class.java).putExtra("FROM", code))
            .setup().get()

    /** The screens started since the last call, the premium helper's paywall left aside. */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }
        .filter { !it.component!!.className.startsWith("com.telriro") }.toList()

    /**
     * The arguments follow AudioFile's constructor order; the path is built from the name, so
     * files can be told apart by path or by title.
     */
    private fun audio(name: String) = AudioFile("artist", 2000, "mp3", name, "audio/mpeg", "/sdcard/$name.mp3", 4096L, name)

    @Test
    fun aPickOpensTheScreenOfTheToolCode() {
        val activity = picker(10007)
        started()
        activity.onAudioPicked(audio("song"))
        // single() fails if the pick started no screen or more than one.
        val intent = started().single()
        assertEquals(CompressScreenActivity::class.java.name, intent.component!!.className)
        assertEquals("/sdcard/song.mp3", (intent.getSerializableExtra("AUDIO") as AudioFile).path)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun leavingForTheMainScreenClosesThePicker() {
        val activity = picker(10007)
        started()
        activity.exitToMainScreen()
        assertEquals(MainScreenActivity::class.java.name, started().single().component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mergeNeedsTwoPicksAndHandsTheListOn() {
        val activity = picker(10003)
        started()
        // The selection lives in the shared AudioManager2 instance, so the picks are added there
        // before the picker is asked to go on.
        AudioManager2.getInstance().add(audio("one"))
        activity.startSelectedAction()
        // With one file picked, merge starts no screen.
        assertTrue(started().isEmpty())
        AudioManager2.getInstance().add(audio("two"))
        activity.startSelectedAction()
        val intent = started().single()
        assertEquals(MergeScreenActivity::class.java.name, intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("AUDIO_LIST") as ArrayList<AudioFile>
        assertEquals(listOf("one", "two"), list.map { it.title })
    }

    @Test
    fun aPickForAnOpenToolIsPostedToItAndClosesThePicker() {
        val received = mutableListOf<AudioFile>()
        val subscriber = object {
            // EventBus's default thread mode delivers on the posting thread, so received is filled
            // by the time onAudioPicked returns, without idling the looper.
            @org.greenrobot.eventbus.Subscribe
            fun on(event: unnamed.MergeSelectAudioEvent) { received += event.audio }
        }
        unnamed.EventBusHelper.register(subscriber)
        try {
            val activity = picker(20001)
            activity.onAudioPicked(audio("added"))
            assertEquals(listOf("added"), received.map { it.title })
            assertNull(started().firstOrNull { it.component!!.className == MergeScreenActivity::class.java.name })
            assertTrue(activity.isFinishing)
        } finally {
            // Unregistered in finally, so a failed assertion cannot leave this subscriber on the
            // bus for later tests.
            unnamed.EventBusHelper.unregister(subscriber)
        }
    }
}
