package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.github.mohammedalaamorsi.colorpicker.utils.HueSegment
import io.github.mohammedalaamorsi.colorpicker.utils.HueTransition
import io.github.mohammedalaamorsi.colorpicker.utils.HueWheel
import io.github.mohammedalaamorsi.colorpicker.utils.applySaturation
import io.github.mohammedalaamorsi.colorpicker.utils.applyValue
import io.github.mohammedalaamorsi.colorpicker.utils.blueChannel
import io.github.mohammedalaamorsi.colorpicker.utils.greenChannel
import io.github.mohammedalaamorsi.colorpicker.utils.redChannel
import kotlin.math.roundToInt

// ══════════════════════════════════════════════════════════════════════
//  Classic Color Picker – Canvas‑based Saturation & Value area + Hue slider
// ══════════════════════════════════════════════════════════════════════

/**
 * A color picker with a Saturation‑Value area and a Hue slider.
 *
 * @param modifier           Modifier for the canvas.
 * @param showAlphaSlider    Whether to display an alpha slider.
 * @param initialColor       Starting color.
 * @param onPickedColor      Callback when a new color is picked.
 */
@Composable
fun ClassicColorPicker(
  modifier: Modifier = Modifier,
  showAlphaSlider: Boolean,
  initialColor: Color = Color.White,
  onPickedColor: (Color) -> Unit,
) {
  var pickedColor by remember { mutableStateOf(initialColor) }          // Pure hue color (no saturation/value)
  var currentColor by remember { mutableStateOf(initialColor) }         // Current selected color
  // Starts at 1x1 rather than zero so the divisions in the color effect never divide by zero
  // before the first measurement.
  var canvasSize by remember { mutableStateOf(IntSize(1, 1)) }          // Size of the picker canvas
  // Unspecified has NaN coordinates, so no color is computed or reported until the selector has
  // been placed.
  var selectorPosition by remember { mutableStateOf(Offset.Unspecified) } // Selector inside canvas
  var alphaValue by remember { mutableStateOf(initialColor.alpha) }

  // Align the selector when canvas size or initialColor changes
  LaunchedEffect(canvasSize, initialColor) {
    // Only a measured canvas is larger than the 1x1 placeholder, so the selector is not placed
    // from a fake size.
    if (canvasSize.width > 1 && canvasSize.height > 1) {
      // pickedColor is read but is not a key, so a hue change alone does not move the selector.
      selectorPosition = HueWheel.calculateOffset(initialColor, canvasSize, pickedColor)
    }
  }

  // Whenever the selector moves, the Saturation & Value change
  LaunchedEffect(pickedColor, selectorPosition, canvasSize, alphaValue) {
    // With a canvas 200 wide, x = 50 gives s = 1 - 0.25 = 0.75.
    val s = (1f - selectorPosition.x / canvasSize.width).coerceIn(0f, 1f)   // saturation
    val v = (selectorPosition.y / canvasSize.height).coerceIn(0f, 1f)       // value (brightness)
    // coerceIn passes NaN through unchanged, so this check still catches the Unspecified selector
    // after clamping.
    if (s.isNaN() || v.isNaN()) return@LaunchedEffect

    // Combine pure hue (pickedColor) with s/v and alpha to get final color
    currentColor = Color(
      applyValue(applySaturation(redChannel(pickedColor), s), v),
      applyValue(applySaturation(greenChannel(pickedColor), s), v),
      applyValue(applySaturation(blueChannel(pickedColor), s), v),
      (alphaValue * 255).roundToInt()
    )
  }

  // Notify caller whenever the chosen color changes
  LaunchedEffect(currentColor) {
    // Also runs on first composition, so the caller immediately receives initialColor.
    onPickedColor(currentColor)
  }

  Column(
    modifier = Modifier.height(IntrinsicSize.Max),
    verticalArrangement = Arrangement.Top,
  ) {

    // Saturation + Value area (Canvas with gradients and selector)
    Box(
      modifier = modifier
        .onSizeChanged { canvasSize = it }
        .pointerInput(Unit) {
          // Only drags move the selector; a tap without movement past touch slop leaves it where
          // it is.
          detectDragGestures { change, _ ->
            // Constrain pointer within canvas bounds
            val x = change.position.x.coerceIn(0f, canvasSize.width.toFloat())
            // Clamping keeps the saturation and value inputs inside 0..1 even when the pointer
            // leaves the box.
            val y = change.position.y.coerceIn(0f, canvasSize.height.toFloat())
            selectorPosition = Offset(x, y)
          }
        }
        .width(200.dp)
    ) {
      // Gradient canvas
      Canvas(
        modifier = Modifier
          .fillMaxWidth()
          .clip(RoundedCornerShape(8.dp)),
        onDraw = {
          drawRect(Brush.horizontalGradient(listOf(Color.White, pickedColor)))
          drawRect(Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
        }
      )

      // Marker showing selected position
      Canvas(
        modifier = Modifier.fillMaxWidth(),
        onDraw = { drawSelectorMarker(currentColor.copy(alpha = 1f), selectorPosition) }
      )
    }

    Spacer(modifier = Modifier.height(16.dp))

    // Hue slider (rainbow)
    HueSlider(
      colors = HueSegment.colors,
      value = initialColor,
      onValueChange = { hue ->
        // Interpolate the RGB channels within the hue range the slider position falls into
        val (progress, segment) = HueWheel.colorForHue(hue)
        val red: Int
        val green: Int
        val blue: Int
        when (segment) {
          // Each of the six segments fixes one channel at 255, one at 0, and ramps the third; here
          // progress 0.5 gives green = 127.5, rounded to 128.
          HueTransition.RedToYellow -> {
            red = 255
            green = (255 * progress).roundToInt()
            blue = 0
          }
          HueTransition.YellowToGreen -> {
            // Falling ramp, for example progress 0.25 gives red = 191.25, rounded to 191.
            red = ((1 - progress) * 255).roundToInt()
            green = 255
            blue = 0
          }
          HueTransition.GreenToCyan -> {
            red = 0
            green = 255
            blue = (255 * progress).roundToInt()
          }
          HueTransition.CyanToBlue -> {
            red = 0
            green = ((1 - progress) * 255).roundToInt()
            blue = 255
          }
          HueTransition.BlueToPurple -> {
            red = (255 * progress).roundToInt()
            green = 0
            blue = 255
          }
          HueTransition.PurpleToRed -> {
            red = 255
            green = 0
            blue = ((1 - progress) * 255).roundToInt()
          }
        }
        pickedColor = Color(red, green, blue)
      }
    )

    // Optional alpha slider
    if (showAlphaSlider) {
      Spacer(modifier = Modifier.height(16.dp))
      // Changing alphaValue reruns the saturation and value effect, which rebuilds currentColor
      // with the new alpha.
      HueSlider(
        colors = listOf(Color.Black, pickedColor),
        value = initialColor,
        onValueChange = { alphaValue = it }
      )
    }
  }
}
