/*
 * Shows a color picker either inline or inside a dialog, choosing one of four picker composables
 * from the PickerMode variant. In the dialog form, picks from the inner picker are written into a
 * remembered MutableState<Color> through a SelectedColorSetter. The preview swatch and hex label
 * read that state, so they recompose on every pick. The caller's onPickedColor runs only when OK
 * is pressed, while dismissing calls onDismissRequest instead. Both paths then set the shared
 * visibility flag to false, which drops the Dialog on the next composition.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex

/* ---------- HELPERS ---------- */

private fun isShown(state: MutableState<Boolean>): Boolean = state.value
private fun setShown(state: MutableState<Boolean>, v: Boolean) {
    state.value = v
}

private fun getSelectedColor(state: MutableState<Color>): Color = state.value
/**
 * Internal rather than private so SelectedColorSetter, in another file of the same module, can
 * write the dialog's pending color.
 */
internal fun setSelectedColor(state: MutableState<Color>, v: Color) {
    state.value = v
}

/**
 * Runs the caller's callback before hiding; the flag is local to the dialog, so it is hidden even
 * if the caller ignores the request.
 */
private fun dismissAndHide(onDismiss: () -> Unit, shown: MutableState<Boolean>) {
    onDismiss()
    setShown(shown, false)
}

private fun confirmPickedColor(
    onPicked: (Color) -> Unit,
    selected: MutableState<Color>,
    shown: MutableState<Boolean>
) {
    // Reads the pending color once and hands that value to onPicked; if the picker never reported
    // a pick, the remembered value is what gets passed, starting as Color.White.
    val c = getSelectedColor(selected)
    onPicked(c)
    setShown(shown, false)
}

/* ---------- PUBLIC API ---------- */

@Composable
fun colorPicker(
    modifier: Modifier = Modifier,
    pickerMode: PickerMode = PickerMode.Classic(),
    onPickedColor: (Color) -> Unit
) {

    Box(modifier = modifier) {
        // Every branch forwards the chosen mode's own settings plus the same onPickedColor, so in
        // the inline form each pick goes straight to the caller.
        when (pickerMode) {
            is PickerMode.Classic -> {
                ClassicColorPicker(        // Call specific picker mode to draw it
                    showAlphaSlider = pickerMode.showAlphaSlider,
                    initialColor = pickerMode.initialColor,
                    onPickedColor = onPickedColor
                )
            }

            is PickerMode.Circle -> {
                CircleColorPicker(
                    showAlphaBar = pickerMode.showAlphaBar,
                    showBrightnessBar = pickerMode.showBrightnessBar,
                    lightCenter = pickerMode.lightCenter,
                    initialColor = pickerMode.initialColor,
                    onPickedColor = onPickedColor
                )
            }

            is PickerMode.Ring -> {
                RingColorPicker(
                    ringWidth = pickerMode.ringWidth,
                    previewRadius = pickerMode.previewRadius,
                    showLightnessBar = pickerMode.showLightnessBar,
                    showDarknessBar = pickerMode.showDarknessBar,
                    showAlphaBar = pickerMode.showAlphaBar,
                    showColorPreview = pickerMode.showColorPreview,
                    initialColor = pickerMode.initialColor,
                    onPickedColor = onPickedColor
                )
            }

            is PickerMode.Other -> {
                OtherColorPicker(
                    isShadesMode = pickerMode.isShadesMode,
                    initialHue = pickerMode.initialHue,
                    initialSaturation = pickerMode.initialSaturation,
                    color = pickerMode.color,
                    onPickedColor = onPickedColor
                )
            }
        }
    }
}

@Composable
fun colorPickerDialog(
    isDismissed: Boolean,
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(),

    pickerMode: PickerMode = PickerMode.Classic(),
    onPickedColor: (Color) -> Unit
) {
    // Keyed on isDismissed, so when that argument changes a fresh flag holding its value replaces
    // the old one. Passing true therefore shows the dialog again after it was hidden, while an
    // unchanged argument keeps whatever dismiss or OK last set.
    val isShown = remember(isDismissed) { mutableStateOf(isDismissed) }
    // Not keyed and remembered outside the if, so the pending color survives hiding and reopening;
    // a reopened dialog's preview starts from the last picked color, not from White.
    val selectedColor = remember { mutableStateOf(Color.White) }

    // While false no Dialog is composed at all, so the picker content is removed from the
    // composition.
    if (isShown(isShown)) {
        Dialog(
            onDismissRequest = {
                dismissAndHide(onDismissRequest, isShown)
            },
            properties = properties,
            content = {
                pickerDialogContent(
                    pickerMode = pickerMode,
                    onPickedColor = onPickedColor,
                    isShown = isShown,
                    selectedColor = selectedColor
                )
            }
        )
    }
}

@Composable
private fun pickerDialogContent(
    pickerMode: PickerMode,
    onPickedColor: (Color) -> Unit,
    isShown: MutableState<Boolean>,
    selectedColor: MutableState<Color>
) {
    // IntrinsicSize.Max sizes the card to its content's widest intrinsic width, so the
    // fillMaxWidth OK button below matches the picker's width instead of stretching across the
    // window.
    Box(
        modifier = Modifier
            .width(IntrinsicSize.Max)
            .clip(RoundedCornerShape(32.dp))
            .background(Color.White)
    ) {
        Box(modifier = Modifier.padding(32.dp)) {
            Column {
                // Picks land in selectedColor rather than in the caller's callback; remember keeps
                // one setter instance across recompositions of this content.
                colorPicker(
                    pickerMode = pickerMode,
                    onPickedColor = remember { SelectedColorSetter(selectedColor) }
                )

                Spacer(Modifier.height(16.dp))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Preview of the currently selected color
                    Box(
                        modifier = Modifier
                            .size(50.dp, 30.dp)
                            .clip(RoundedCornerShape(50))
                            .border(0.3.dp, Color.LightGray, RoundedCornerShape(50))
                            .zIndex(4f)
                            .background(getSelectedColor(selectedColor))
                    )
                    // Shows the pending color as a gray # followed by the bold toHex text; reading
                    // selectedColor here makes the label update with each pick.
                    Text(
                        text = buildAnnotatedString {
                            withStyle(SpanStyle(color = Color.Gray)) {
                                append("#")
                            }
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                append(selectedColor.value.toHex())
                            }
                        },
                        fontSize = 14.sp,
                        fontFamily = FontFamily.Monospace
                    )
                }

                Spacer(Modifier.height(16.dp))

                // The only path that reports a color to the caller, after which the dialog is
                // hidden through the shared flag.
                Button(
                    onClick = {
                        confirmPickedColor(
                            onPicked = onPickedColor,
                            selected = selectedColor,
                            shown = isShown
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(50)
                ) { Text("OK") }
            }
        }
    }
}
