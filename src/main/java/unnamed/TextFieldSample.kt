/*
 * Shows an editable text field with a line under it that repeats whatever has been typed; both
 * read one remembered state value, so every edit redraws the two together.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A live TextField, with the text it holds shown under it. */
@Composable
fun TextFieldSample() {
    // remember keeps the text across recompositions and starts it empty; each onValueChange
    // replaces it, which recomposes both the field and the echo line below.
    var value by remember { mutableStateOf("") }
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        TextField(value = value, onValueChange = { value = it }, label = { Text("Text Field") })
        Text("Entered: $value")
    }
}
