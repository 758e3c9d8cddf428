/*
 * Shows a saved output and plays it. The current File is state keyed by path, so a rename swaps it
 * and the name and size shown follow. The duration, the MediaPlayer and the play flags are also
 * keyed by path. The player is prepared on the first Play and released when the composable leaves
 * or path changes. The rename dialog shows while renaming is true.
 */
package unnamed

import android.app.Activity
import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File

/**
 * The details of a saved output: its name, duration and size, with a player. Back calls onExit,
 * home calls onHome, and rename renames the file, keeping its extension.
 * [from] is the code of the tool that made the file.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AudioDetailsScreen(activity: Activity, path: String, from: Int, onHome: () -> Unit, onExit: () -> Unit) {
    var file by remember(path) { mutableStateOf(File(path)) }
    var renaming by remember { mutableStateOf(false) }
    // Read once per path; toInt drops any part above Int range.
    val durationMs = remember(path) { AudioFileBuilder.readDurationMs(path).toInt() }
    // A new player for each path; the DisposableEffect keyed on it releases the old one.
    val player = remember(path) { MediaPlayer() }
    var prepared by remember(path) { mutableStateOf(false) }
    var playing by remember(path) { mutableStateOf(false) }

    DisposableEffect(player) {
        // Resets the button to Play when playback ends; MediaPlayer.start after completion plays
        // from the beginning.
        player.setOnCompletionListener { playing = false }
        onDispose { player.release() }
    }

    Column(modifier = Modifier.fillMaxSize().background(Palette.surface)) {
        TopAppBar(
            title = AudioDetailsScreenSingletons.titleText,
            navigationIcon = { IconButton(onClick = onExit, content = AudioDetailsScreenSingletons.backIcon) },
            actions = {
                IconButton(onClick = onHome, content = AudioDetailsScreenSingletons.homeIcon)
                IconButton(onClick = { renaming = true }, content = AudioDetailsScreenSingletons.renameIcon)
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Palette.surface)
        )
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(file.name, color = Color.White, fontSize = 18.sp)
            Text(DurationFormatter.format(durationMs), color = Color.LightGray)
            // Read again on each recomposition; File.length gives 0 for a file that is not there.
            Text(FileSizeFormatter.format(file.length()), color = Color.LightGray)
            Button(onClick = {
                if (playing) {
                    player.pause()
                    playing = false
                } else {
                    try {
                        // Prepares synchronously on the main thread, only on the first Play, so
                        // later Plays resume from the paused position.
                        if (!prepared) {
                            player.setDataSource(file.path)
                            player.prepare()
                            prepared = true
                        }
                        player.start()
                        playing = true
                    } catch (e: Exception) {
                        // prepared stays false if setDataSource or prepare threw.
                        android.widget.Toast.makeText(activity, e.message ?: "Can't play", android.widget.Toast.LENGTH_SHORT).show()
                    }
                }
            }) {
                Text(if (playing) "Pause" else "Play")
            }
        }
    }
    if (renaming) {
        RenameDialog(file.nameWithoutExtension, { renaming = false }) { name ->
            renaming = false
            // The old extension is kept: song.mp3 renamed to tune becomes tune.mp3, and a file
            // without one gets the bare name.
            val renamed = File(file.parentFile, if (file.extension.isEmpty()) name else "$name.${file.extension}")
            // The state changes only after a rename on disk succeeds. If the target exists or
            // renameTo returns false, nothing happens and the old name stays on screen.
            if (!renamed.exists() && file.renameTo(renamed)) file = renamed
        }
    }
}

/**
 * Asks for a new name, starting from [name]. As in the app's other name dialogs, the name is
 * sanitized and an empty one is refused with the empty-name error.
 */
@Composable
fun RenameDialog(name: String, onDismiss: () -> Unit, onRename: (String) -> Unit) {
    // Both are keyed by name, so opening the dialog for another name resets them.
    var text by remember(name) { mutableStateOf(name) }
    var empty by remember(name) { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = colorResource(R.color.dialog_background),
        title = { Text(stringResource(R.string.file_name), color = Color.White) },
        text = {
            Column {
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it; empty = false },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White)
                )
                // Shown when the sanitized text came out empty; the dialog stays open, and
                // onRename only ever gets the sanitized name.
                if (empty) Text(stringResource(R.string.name_empty_error), color = colorResource(R.color.error))
            }
        },
        confirmButton = {
            TextButton(onClick = { sanitizeName(text).let { if (it.isEmpty()) empty = true else onRename(it) } }) {
                Text(stringResource(R.string.ok), color = Color.White)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = AudioDetailsScreenSingletons.cancelButtonContent) }
    )
}
