package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/** Edits the background of a modifier; it reports {"color": value}, or an empty map while no colour is entered. */
@Composable
fun BackgroundControl(onBackgroundChange: (Map<String, Any>) -> Unit) {
    var color by remember { mutableStateOf("") }
    LaunchedEffect(color) {
        onBackgroundChange(if (color.isEmpty()) emptyMap() else mapOf("color" to color))
    }
    ColorControl(label = "Color", value = color, onValueChange = { color = it })
}
