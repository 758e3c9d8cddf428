/*
 * Holds the typed name in remembered state seeded from defaultName. Save is enabled only while the
 * name has a non-whitespace character, and it passes the trimmed name up. Cancel and an outside
 * dismissal both call onDismiss. The dialog never closes itself, so after a save the caller
 * decides whether to stop showing it.
 */
package unnamed

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.welterex.audioeditor.R

/** Asks for the output file's name, starting from defaultName; an empty name can't be saved. */
@Composable
fun SaveNameDialog(defaultName: String, onDismiss: () -> Unit, onSaveConfirmed: (String) -> Unit) {
    // The state has no key, so a later defaultName is ignored while the dialog stays in
    // composition.
    var name by remember { mutableStateOf(defaultName) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.file_name)) },
        text = { OutlinedTextField(value = name, onValueChange = { name = it }, singleLine = true) },
        confirmButton = {
            TextButton(onClick = { onSaveConfirmed(name.trim()) }, enabled = name.isNotBlank()) {
                Text(stringResource(R.string.save))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
        }
    )
}
