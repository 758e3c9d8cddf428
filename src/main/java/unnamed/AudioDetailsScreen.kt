package unnamed

import android.app.Activity
import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File

/**
 * The details of a saved output: its name, duration and size, with a player. Back calls onExit.
 * [from] is the code of the tool that made the file.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AudioDetailsScreen(activity: Activity, path: String, from: Int, onExit: () -> Unit) {
    val file = remember(path) { File(path) }
    val durationMs = remember(path) { AudioFileBuilder.readDurationMs(path).toInt() }
    val player = remember(path) { MediaPlayer() }
    var prepared by remember(path) { mutableStateOf(false) }
    var playing by remember(path) { mutableStateOf(false) }

    DisposableEffect(player) {
        player.setOnCompletionListener { playing = false }
        onDispose { player.release() }
    }

    Column(modifier = Modifier.fillMaxSize().background(Palette.surface)) {
        TopAppBar(
            title = { Text(stringResource(R.string.audio_details), color = Color.White) },
            navigationIcon = {
                IconButton(onClick = onExit) {
                    Icon(painterResource(R.drawable.ic_back), "Back", tint = Color.White)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Palette.surface)
        )
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(file.name, color = Color.White, fontSize = 18.sp)
            Text(DurationFormatter.format(durationMs), color = Color.LightGray)
            Text(FileSizeFormatter.format(file.length()), color = Color.LightGray)
            Button(onClick = {
                if (playing) {
                    player.pause()
                    playing = false
                } else {
                    try {
                        if (!prepared) {
                            player.setDataSource(path)
                            player.prepare()
                            prepared = true
                        }
                        player.start()
                        playing = true
                    } catch (e: Exception) {
                        android.widget.Toast.makeText(activity, e.message ?: "Can't play", android.widget.Toast.LENGTH_SHORT).show()
                    }
                }
            }) {
                Text(if (playing) "Pause" else "Play")
            }
        }
    }
}
