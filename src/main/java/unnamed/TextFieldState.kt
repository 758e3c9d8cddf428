package unnamed

import androidx.compose.runtime.Composable

/**
 * State of a decorated text field: the inner text field that DecorationSlot hands its content.
 */
internal class TextFieldState {
    var innerTextField: (@Composable () -> Unit)? = null
}
