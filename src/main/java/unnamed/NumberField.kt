/*
 * Keeps the typed text as local state and reports its integer value upward. Only edits that could
 * still become a number are accepted.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A whole-number field. An empty field reports null; text that is not a number is not taken.
 */
@Composable
fun NumberField(label: String, value: Int?, onValueChange: (Int?) -> Unit) {
    // Keyed on value, the text resets whenever the parent passes a different value. If value stays
    // null, a typed "-" is kept on screen.
    var text by remember(value) { mutableStateOf(value?.toString() ?: "") }
    Column(modifier = Modifier.width(96.dp).padding(end = 8.dp)) {
        Text(label, fontSize = 12.sp)
        BasicTextField(
            value = text,
            onValueChange = {
                if (it.isEmpty() || it == "-" || it.toIntOrNull() != null) {
                    text = it
                    // Both "" and "-" report null.
                    onValueChange(it.toIntOrNull())
                }
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            decorationBox = IntControlComposables.numberFieldDecorationBox
        )
    }
}
