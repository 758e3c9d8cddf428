/*
 * Lists the saved audio files once on entry, showing each file's name and size. A tap passes the
 * path and a from-outputs flag to the details activity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Environment
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import java.io.File

/** The files that the tools saved, newest first; a tap opens the details screen. */
@Composable
fun OutputsScreen(activity: Activity) {
    // remember has no key, so the list is read once. Files saved while this screen stays in
    // composition do not appear until it is composed again.
    val files = remember { savedOutputs(activity) }
    if (files.isEmpty()) {
        Text("No saved audio yet", color = Color.Gray, modifier = Modifier.padding(16.dp))
        // With nothing to list, only this message is drawn.
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Keying rows by path keeps each row tied to its file if the list order shifts.
        items(files, key = { it.path }) { file ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        activity.startActivity(
                            Intent(activity, AudioDetailsActivity::class.java)
                                .putExtra(AudioDetailsActivity.AUDIO_PATH_EXTRA_KEY, file.path)
                                .putExtra(AudioDetailsActivity.FROM_OUTPUTS_EXTRA_KEY, true)
                        )
                    }
                    .padding(16.dp)
            ) {
                Text(file.name, color = Color.White)
                // File.length() gives 0 for a file that no longer exists.
                Text(FileSizeFormatter.format(file.length()), color = Color.Gray)
            }
            HorizontalDivider(color = Color.DarkGray)
        }
    }
}

/** Every file under the tools' save folder and its per-tool folders, newest first. */
private fun savedOutputs(activity: Activity): List<File> {
    // getExternalFilesDir returns null when external storage is unavailable, which gives an empty
    // list.
    val base = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC) ?: return emptyList()
    // walkTopDown visits the base folder and every nested folder, and isFile keeps only files. The
    // descending sort is stable, so files with equal times keep their walk order.
    return base.walkTopDown().filter { it.isFile }.sortedByDescending { it.lastModified() }.toList()
}
