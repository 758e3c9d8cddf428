package com.welterex.audioeditor.screens

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import unnamed.AudioFile
import java.io.File
import java.util.UUID

/** Real audio files made by ffmpeg, and what ffmpeg reads back from the screens' output. */
object AudioFixtures {

    fun run(vararg command: String): String {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        assertEquals(output, 0, process.waitFor())
        return output
    }

    /** A mono sine tone, as the picker hands it on: duration in ms, size in bytes, the extension as format. */
    fun tone(dir: File, name: String, frequency: Int, seconds: Double, rate: Int): AudioFile {
        val file = File(dir, name)
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=$frequency:duration=$seconds",
            "-ar", "$rate", "-ac", "1", file.path)
        return AudioFile("Artist", durationMs(file.path).toInt(), file.extension, UUID.randomUUID().toString(),
            file.extension, file.path, file.length(), file.nameWithoutExtension).apply { setName(file.name) }
    }

    fun durationMs(path: String): Double =
        run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim().toDouble() * 1000

    /** The mean level in dB of the tone at this frequency in the first 0.9 s of the file. */
    fun meanVolume(path: String, frequency: Int): Double {
        val output = run("ffmpeg", "-t", "0.9", "-i", path, "-af",
            "bandpass=f=$frequency:width_type=q:w=8,volumedetect", "-f", "null", "-")
        return Regex("mean_volume: (-?[0-9.]+) dB").find(output)!!.groupValues[1].toDouble()
    }

    /** The screens started since the last call (the premium helper opens its own at start-up). */
    fun startedScreens(): List<Intent> {
        val application = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        return generateSequence { application.nextStartedActivity }.toList()
    }

    /**
     * Runs the main looper until the details screen is started (ffmpeg runs on its own thread); the
     * screens started by then, the last one first.
     */
    fun awaitScreensToDetails(): List<Intent> {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            startedScreens().takeIf { screens -> screens.any { it.component?.className == DETAILS } }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("the details screen was not started")
    }

    fun awaitDetailsScreen(): Intent = awaitScreensToDetails().first { it.component?.className == DETAILS }

    /** Picks the file in the picker opened for the tool code, and opens the screen the picker starts. */
    fun openFromPicker(code: Int, audio: AudioFile): ActivityController<Activity> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val picker = Robolectric.buildActivity(SelectScreenActivity::class.java,
            Intent(app, SelectScreenActivity::class.java).putExtra("FROM", code)).setup()
        startedScreens()
        picker.get().onAudioPicked(audio)
        picker.pause().stop().destroy()
        val intent = startedScreens().single { !it.component!!.className.startsWith("com.telriro") }
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(screen, intent).setup()
    }

    const val DETAILS = "com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity"
}
