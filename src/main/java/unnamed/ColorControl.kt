package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A colour as "#RRGGBB" or "#AARRGGBB" text, with a swatch of it; the swatch is clear while the text is no colour. */
@Composable
fun ColorControl(label: String, value: String, onValueChange: (String) -> Unit) {
    val color = runCatching { Color(android.graphics.Color.parseColor(value)) }.getOrDefault(Color.Transparent)
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier.padding(end = 8.dp).size(32.dp).border(1.dp, Color.Gray).background(color)
        )
        OutlinedTextField(value = value, onValueChange = onValueChange, label = { Text(label) }, singleLine = true)
    }
}
