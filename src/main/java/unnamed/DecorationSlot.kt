/*
 * Adapts a composable that takes a TextFieldState into a Compose TextFieldDecorator. The content
 * is laid out in a top-start column that shows the text cursor icon on hover.
 */
package unnamed

import androidx.compose.foundation.text.input.TextFieldDecorator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon

internal class DecorationSlot(

    private val state: TextFieldState,
    private val content: @Composable (state: TextFieldState) -> Unit
) : TextFieldDecorator {

    @Composable
    override fun Decoration(innerTextField: @Composable () -> Unit) {
        // Stored before content(state) runs, so the content reads this pass's inner text field
        // from the state and can place it anywhere in its layout.
        state.innerTextField = innerTextField
        Column(
            modifier = Modifier.pointerHoverIcon(PointerIcon.Text),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content(state)
        }
    }
}
