/*
 * Hosts the trimmer UI for one AudioFile handed in as a serializable intent extra under the key
 * "AUDIO". onCreate reads that extra, then composes three nested layers: a light Material theme, a
 * full-width surface in the theme's background color, and a box padded by the system bar insets
 * that holds TrimmerScreen. Edge-to-edge drawing is enabled before the content is set, so the
 * inset padding is what keeps the trimmer clear of the status and navigation bars.
 */
package com.welterex.audioeditor.screens

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.welterex.audioeditor.models.AudioFile
import unnamed.TrimmerScreen

class RingtoneTrimmerActivity : AppCompatActivity() {

    @Composable
    fun ringtoneTrimmerRoot(audio: AudioFile) {
        // The light scheme is fixed, so this screen's colors do not follow the system dark mode
        // setting.
        MaterialTheme(
            colorScheme = lightColorScheme()
        ) {
            ringtoneTrimmerSurface(audio)
        }
    }
    @Composable
    fun ringtoneTrimmerSurface(audio: AudioFile) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.background
        ) {
            ringtoneTrimmerContent(audio)
        }
    }

    @Composable
    fun ringtoneTrimmerContent(audio: AudioFile) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.systemBars)
        ) {
            TrimmerScreen(audio)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The safe cast turns both a missing extra and one of another type into null, so either
        // case throws at creation instead of composing without audio.
        val audio = intent.getSerializableExtra("AUDIO") as? AudioFile
            ?: throw IllegalStateException("Audio extra is required")
        setContent {
            ringtoneTrimmerRoot(audio)
        }
    }
}
