/*
 * Shows details for an audio file named by a path extra and decides where leaving the screen
 * leads. onCreate reads the path, an int "FROM" and the from-outputs flag; the flag is kept in a
 * field that handleExit reads later. Exiting only finishes this activity when it was opened from
 * outputs; otherwise it starts the main screen and then finishes. Each onStop schedules removal of
 * the "upload_part" directory on the IO dispatcher.
 */
package com.welterex.audioeditor.screens.audio_detail

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.lifecycleScope
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import unnamed.AudioEditorAppTheme
import unnamed.AudioDetailsScreen
import unnamed.UriFileResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AudioDetailsActivity : AppCompatActivity() {
    companion object{
        const val AUDIO_PATH_EXTRA_KEY = "extra_audio_path"
        const val FROM_OUTPUTS_EXTRA_KEY = "extra_from_outputs"
    }

    /**
     * Set once in onCreate; it stays false when the extra is absent.
     */
    private var fromOutputs = false

    /**
     * Both the back press and the screen's close callback route through here.
     */
    fun handleExit() {
        if (fromOutputs) {
            finish()
            return
        }
        navigateToMain()
    }

    fun navigateToMain() {
        // The launch uses the application context rather than the activity, so
        // FLAG_ACTIVITY_NEW_TASK is added for the start to be allowed.
        applicationContext.startActivity(
            Intent(
                this@AudioDetailsActivity,
                MainScreenActivity::class.java
            ).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )
        finish()
    }

    @Composable
    fun audioDetailsRoot(audioPath: String?, activity: AudioDetailsActivity, from: Int) {

        AudioEditorAppTheme {
            audioDetailsContent(audioPath, activity, from)
        }
    }

    @Composable
    fun audioDetailsContent(audioPath: String?, activity: AudioDetailsActivity, from: Int) {
        // With no path extra, nothing is composed inside the theme.
        audioPath?.let {
            // The screen gets two routes out: navigateToMain always opens the main screen, while
            // the trailing lambda goes through handleExit and respects fromOutputs.
            AudioDetailsScreen(activity, it, from, activity::navigateToMain) {
               activity.handleExit()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        val audioPath = intent.getStringExtra(AUDIO_PATH_EXTRA_KEY)
        // When the extra is missing, 10002 is passed to AudioDetailsScreen unchanged.
        val from = intent.getIntExtra("FROM", 10002)
        fromOutputs = intent.getBooleanExtra(FROM_OUTPUTS_EXTRA_KEY, false)
        val activity = this

        setContent {
            audioDetailsRoot(
                audioPath = audioPath,
                activity = activity,
                from = from
            )
        }
    }

    override fun onBackPressed() {
        // handleExit finishes the activity, and may start the main screen, before the default back
        // handling runs.
        handleExit()
        super.onBackPressed()
    }

    override fun onStop() {
        // lifecycleScope keeps the deletion off the main thread, and the scope is cancelled once
        // the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            UriFileResolver(applicationContext).deleteDirectory("upload_part")
        }
        super.onStop()
    }

    @Composable
    fun AudioDetailsScreenPreview(
        modifier: Modifier?,
        fileName: String,
        fileDuration: String,
        fileSize: String
    ) {
    }

    @Preview(showBackground = true)
    @Composable
    fun PreviewAudioDetailsScreen() {
        AudioDetailsScreenPreview(
            modifier = null,
            fileName = "SampleAudio.mp3",
            fileDuration = "03:45",
            fileSize = "5.2 MB"
        )
    }
}
