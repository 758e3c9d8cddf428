package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A slider over 0 to 64, the range of the sizes and widths it edits, in dp. */
@Composable
fun LabeledSlider(label: String, value: Float, onValueChange: (Float) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text("$label: $value")
        Slider(value = value, onValueChange = onValueChange, valueRange = 0f..64f)
    }
}
