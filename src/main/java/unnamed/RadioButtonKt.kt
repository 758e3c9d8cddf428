package unnamed

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.RadioButtonColors
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private const val TRANSITION_DURATION = 100

private val RadioButtonRippleRadius = 24.dp

private val RadioButtonPadding = 2.dp

private val RadioButtonSize = 20.dp

/**
 * 20.dp * 0.5 gives 10.dp, the outer ring's radius before stroke.
 */
private val RadioButtonDotSize = RadioButtonSize * 0.5f

private val RadioStrokeWidth = RadioButtonPadding

private val RadioInnerPadding = 12.dp


/**
 * Material Design radio button.
 *
 * A radio button itself does not maintain any state. Instead, its selected state is provided
 * through the [selected] flag.
 *
 * @param selected whether or not this radio button is selected
 * @param onClick called when this radio button is clicked. If `null`, then this radio button will
 * not be interactable, unless something else handles its input events and updates its state.
 * @param modifier the [Modifier] to be applied to this radio button
 * @param enabled controls the enabled state of this radio button. When `false`, this component will
 * not respond to user input, and it will appear visually disabled.
 * @param interactionSource the [MutableInteractionSource] representing the stream of interactions
 * for this radio button, or `null`
 * @param colors [RadioButtonColors] that will be used to resolve the color used for this radio
 * button in different states. See [RadioButtonDefaults.colors].
 */
@Composable
fun RadioButton(
    selected: Boolean,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
    colors: RadioButtonColors = RadioButtonDefaults.colors()
) {
    // Grows to RadioInnerPadding / 2 = 6.dp when selected and shrinks to 0 when not, over 100 ms.
    val dotRadius = animateDpAsState(
        targetValue = if (selected) RadioInnerPadding / 2 else 0.dp,
        animationSpec = tween(durationMillis = TRANSITION_DURATION)
    )
    val radioColor = colors.radioColor(enabled, selected)
    // With a null onClick there are no selection semantics, no ripple and no minimum touch size.
    val selectableModifier = if (onClick != null) {
        Modifier.selectable(
            selected = selected,
            onClick = onClick,
            enabled = enabled,
            role = Role.RadioButton,
            interactionSource = interactionSource,
            indication = ripple(bounded = false, radius = RadioButtonRippleRadius)
        )
    } else {
        Modifier
    }
    // Minimum touch size comes before selectable, so the whole enlarged area takes clicks. Padding
    // 2.dp around size 20.dp gives a 24.dp box, matching the ripple radius.
    Canvas(
        modifier
            .then(if (onClick != null) Modifier.minimumInteractiveComponentSize() else Modifier)
            .then(selectableModifier)
            .wrapContentSize(Alignment.Center)
            .padding(RadioButtonPadding)
            .size(RadioButtonSize)
    ) {
        // Draw the radio button
        drawRadioButton(radioColor, dotRadius)
    }
}

/**
 * State is read inside the draw scope, so each animation frame redraws without recomposing.
 */
private fun DrawScope.drawRadioButton(radioColor: State<Color>, dotRadius: State<Dp>) {
    // Draw the radio button
    val strokeWidth = RadioStrokeWidth.toPx()
    // The ring radius is 10dp - 1dp = 9dp, so a 2dp stroke covers 8 to 10dp and stays inside the
    // 20dp size.
    val radius = RadioButtonDotSize.toPx() - strokeWidth / 2
    drawCircle(
        radioColor.value,
        radius,
        style = Stroke(strokeWidth)
    )
    // Nothing is drawn at radius 0. When fully selected, the dot's radius is 6dp - 1dp = 5dp.
    if (dotRadius.value > 0.dp) {
        drawCircle(
            radioColor.value,
            dotRadius.value.toPx() - strokeWidth / 2,
            style = Fill
        )
    }
}
