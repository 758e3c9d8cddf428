package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * Swatches in rows of four. In shades mode they step the value of [initialHue] at
 * [initialSaturation] from dark to full; otherwise they are twelve hues 30 degrees apart at that
 * saturation. [color] is reported first; a tap on a swatch reports the swatch's colour.
 */
@Composable
fun OtherColorPicker(
    isShadesMode: Boolean,
    initialHue: Float,
    initialSaturation: Float,
    color: Color,
    onPickedColor: (Color) -> Unit,
) {
    val swatches = if (isShadesMode) {
        List(8) { Color.hsv(initialHue, initialSaturation, (it + 1) / 8f) }
    } else {
        List(12) { Color.hsv(it * 30f, initialSaturation, 1f) }
    }
    LaunchedEffect(color) { onPickedColor(color) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        swatches.chunked(4).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { swatch ->
                    Box(
                        Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(swatch)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .testTag("Swatch")
                            .clickable { onPickedColor(swatch) }
                    )
                }
            }
        }
    }
}
