/*
 * Function object that stores each picked Color into the wrapped MutableState for the dialog.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

class SelectedColorSetter(private val selectedColor: MutableState<Color>) : (Color) -> Unit {
    override fun invoke(color: Color) {
        setSelectedColor(selectedColor, color)
    }
}
