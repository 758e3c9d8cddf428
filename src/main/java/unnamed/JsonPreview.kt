/*
 * Wraps the text in a selection container so users can select and copy it. The caller's modifier
 * goes on the container.
 */
package unnamed

import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

/** Shows a component's JSON as selectable monospaced text. */
@Composable
fun JsonPreview(text: String, modifier: Modifier = Modifier) {
    SelectionContainer(modifier = modifier) {
        // A monospaced font keeps the columns of the JSON indentation aligned.
        Text(text = text, fontFamily = FontFamily.Monospace, fontSize = 12.sp)
    }
}
