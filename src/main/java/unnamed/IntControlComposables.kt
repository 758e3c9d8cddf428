/*
 * Holds a replaceable composable that frames a text field. It draws a thin, faintly tinted rounded
 * border and pads the content inside it.
 */
package unnamed

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object IntControlComposables {
    /**
     * The decoration box of the number field's text field.
     */
    var numberFieldDecorationBox: @Composable (innerTextField: @Composable () -> Unit) -> Unit =
        { innerTextField ->
            // bordered, padded box around the inner text field
            val borderColor = Color.Black.copy(alpha = 0.1f)
            val spacing = 8.dp
            val modifier = Modifier
                .border(1.dp, borderColor, RoundedCornerShape(spacing))
                .wrapContentSize()
                .padding(spacing)
            Box(modifier) {
                // The inner field is drawn inside the padding, 8 dp in from the border, whose
                // corner radius uses the same 8 dp.
                innerTextField()
            }
        }
}
