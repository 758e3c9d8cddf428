/*
 * Provides an interactive editor for a Button node description and shows the result as JSON.
 * ButtonSample keeps every property as remembered string state and lets renderButtonProperties,
 * the collapsible sections and a text field write into that state. On each recomposition it reads
 * the current strings into buildButtonProperties, which parses them into a map and drops empty or
 * unparsable entries. The map is then encoded with json.encodeToString and shown in JsonPreview,
 * so any edit in a control reaches the preview on the next recomposition.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.Json

@Composable
public fun ButtonSample(modifier: Modifier = Modifier): Unit {
  // Properties are held as strings, even booleans and numbers, so an empty string can mean "leave
  // this key out" and all parsing happens in buildButtonProperties.
  val onClick: MutableState<String> = androidx.compose.runtime.remember {
        mutableStateOf("button_click")
      }
  val enabled: MutableState<String> = remember { mutableStateOf("true") }
  val backgroundColor: MutableState<String> = remember { mutableStateOf("#3B82F6") }
  val contentColor: MutableState<String> = remember { mutableStateOf("#FFFFFF") }
  // Starts empty, so the output has no borderColor key until a color is entered.
  val borderColor: MutableState<String> = remember { mutableStateOf("") }
  val borderWidth: MutableState<String> = remember { mutableStateOf("0") }
  val shape: MutableState<String> = remember { mutableStateOf("RoundedCorner") }
  val cornerRadius: MutableState<String> = remember { mutableStateOf("8") }
  val horizontalArrangement: MutableState<String> = remember { mutableStateOf("Center") }
  val verticalAlignment: MutableState<String> = remember { mutableStateOf("CenterVertically") }
  val buttonText: MutableState<String> = remember { mutableStateOf("Button") }
  // These two flags store visibility, while CollapsableControl takes the opposite value,
  // collapsed, so both are inverted where they are passed in and written back.
  val modifierVisible: MutableState<Boolean> = remember { mutableStateOf(true) }
  val propertiesVisible: MutableState<Boolean> = remember { mutableStateOf(true) }
  val contentPaddingStart: MutableState<String> = remember { mutableStateOf("16") }
  val contentPaddingTop: MutableState<String> = remember { mutableStateOf("12") }
  val contentPaddingEnd: MutableState<String> = remember { mutableStateOf("16") }
  val contentPaddingBottom: MutableState<String> = remember { mutableStateOf("12") }
  // Replaced as a whole by the ModifierControl callback; while it stays empty, no "modifier" key
  // is written.
  val modifierMap: MutableState<Map<String, Any>> =
      remember { mutableStateOf<Map<String, Any>>(emptyMap()) }
  // Rebuilt on every recomposition from the current state values; it is not remembered, so it
  // always reflects the latest edits.
  val result: Map<String, Any> = buildButtonProperties(
      modifierMap = modifierMap.value,
      onClick = onClick.value,
      enabled = enabled.value,
      backgroundColor = backgroundColor.value,
      contentColor = contentColor.value,
      borderColor = borderColor.value,
      borderWidth = borderWidth.value,
      shape = shape.value,
      cornerRadius = cornerRadius.value,
      horizontalArrangement = horizontalArrangement.value,
      verticalAlignment = verticalAlignment.value,
      buttonText = buttonText.value,
      contentPaddingStart = contentPaddingStart.value,
      contentPaddingTop = contentPaddingTop.value,
      contentPaddingEnd = contentPaddingEnd.value,
      contentPaddingBottom = contentPaddingBottom.value
  )
  // Keyed on the map, which compares by contents, so the JSON string is re-encoded only when some
  // entry actually changes, not on every recomposition.
  val resultJson: String = remember(result) {
      json.encodeToString(result)
    }
  Column(modifier = modifier
      .fillMaxWidth()
      .padding(16.dp)
      .verticalScroll(rememberScrollState()), verticalArrangement =
      Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
    // The callback receives the new collapsed state, so storing its negation keeps modifierVisible
    // meaning "expanded".
    CollapsableControl(title = "Modifier",
    collapsed = !(modifierVisible.value), onCollapsedChanged = {
        modifierVisible.value = !(it) }) {
        // Each reported map overwrites the previous one rather than merging into it.
        ModifierControl { modifierMap.value = it }
      }
    CollapsableControl(title = "Button Properties",
    collapsed = !(propertiesVisible.value), onCollapsedChanged = {
        propertiesVisible.value = !(it) }) {
        renderButtonProperties(
      onClick = onClick,
      enabled = enabled,
      backgroundColor = backgroundColor,
      contentColor = contentColor,
      borderColor = borderColor,
      borderWidth = borderWidth,
      shape = shape,
      cornerRadius = cornerRadius,
      horizontalArrangement = horizontalArrangement,
      verticalAlignment = verticalAlignment,
      contentPaddingStart = contentPaddingStart,
      contentPaddingTop = contentPaddingTop,
      contentPaddingEnd = contentPaddingEnd,
      contentPaddingBottom = contentPaddingBottom
    )
      }
    // Button text sits outside the collapsible sections; buildButtonProperties turns it into a
    // child Text node instead of a property.
    LabeledTextField(label = "Button Text", value = buttonText.value, onValueChange = {
        buttonText.value = it
      })
    // Separates the editing controls from the JSON preview below.
    Divider(modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 16.dp))
    JsonPreview(resultJson, Modifier.fillMaxWidth())
  }
}

/**
 * Builds the Button node description from the editor values; empty or unparsable
 * values are left out.
 */
private fun buildButtonProperties(
  modifierMap: Map<String, Any>,
  onClick: String,
  enabled: String,
  backgroundColor: String,
  contentColor: String,
  borderColor: String,
  borderWidth: String,
  shape: String,
  cornerRadius: String,
  horizontalArrangement: String,
  verticalAlignment: String,
  buttonText: String,
  contentPaddingStart: String,
  contentPaddingTop: String,
  contentPaddingEnd: String,
  contentPaddingBottom: String
): Map<String, Any> {
  // buildMap keeps insertion order, so the encoded JSON always starts with "type" and lists keys
  // in the order of these steps.
  return buildMap<String, Any> {
    put("type", "Button")
    if (modifierMap.isNotEmpty()) {
      put("modifier", modifierMap)
    }
    if (onClick.isNotEmpty()) {
      put("onClick", onClick)
    }
    if (enabled.isNotEmpty()) {
      // Only the exact strings "true" and "false" parse; for example "True" or "yes" give null and
      // the enabled key is omitted.
      val bool = enabled.toBooleanStrictOrNull()
      if (bool != null) put("enabled", bool)
    }
    if (backgroundColor.isNotEmpty()) {
      put("backgroundColor", backgroundColor)
    }
    if (contentColor.isNotEmpty()) {
      put("contentColor", contentColor)
    }
    if (borderColor.isNotEmpty()) {
      put("borderColor", borderColor)
    }
    if (borderWidth.isNotEmpty()) {
      // Unparsable text such as "abc" is skipped silently; "2.5" becomes 2.5f and "0" becomes
      // 0.0f, so a zero width is still written.
      val number = borderWidth.toFloatOrNull()
      if (number != null) put("borderWidth", number.toFloat())
    }
    if (shape.isNotEmpty()) {
      put("shape", shape)
    }
    if (cornerRadius.isNotEmpty()) {
      val number = cornerRadius.toFloatOrNull()
      if (number != null) put("cornerRadius", number.toFloat())
    }
    if (horizontalArrangement.isNotEmpty()) {
      put("horizontalArrangement", horizontalArrangement)
    }
    if (verticalAlignment.isNotEmpty()) {
      put("verticalAlignment", verticalAlignment)
    }
    // No emptiness check is needed here because toFloatOrNull returns null for an empty string,
    // which excludes that side like any unparsable value.
    val startPadding = contentPaddingStart.toFloatOrNull()
    val topPadding = contentPaddingTop.toFloatOrNull()
    val endPadding = contentPaddingEnd.toFloatOrNull()
    val bottomPadding = contentPaddingBottom.toFloatOrNull()
    // A contentPadding object appears when at least one side parses. For example, start "16", top
    // "", end "x" and bottom "12" give {"start":16.0,"bottom":12.0}.
    if (startPadding != null || topPadding != null || endPadding != null || bottomPadding != null) {
      val paddingMap = buildMap<String, Float> {
        if (startPadding != null) put("start", startPadding.toFloat())
        if (topPadding != null) put("top", topPadding.toFloat())
        if (endPadding != null) put("end", endPadding.toFloat())
        if (bottomPadding != null) put("bottom", bottomPadding.toFloat())
      }
      if (paddingMap.isNotEmpty()) {
        put("contentPadding", paddingMap)
      }
    }
    // Children is a list holding a single Text node whose content is the raw button text; empty
    // text produces no children key at all.
    if (buttonText.isNotEmpty()) {
      val textNode = listOf(
          mapOf("type" to "Text", "content" to buttonText)
      )
      put("children", textNode)
    }
  }
}

@Composable
private fun renderButtonProperties(
  onClick: MutableState<String>,
  enabled: MutableState<String>,
  backgroundColor: MutableState<String>,
  contentColor: MutableState<String>,
  borderColor: MutableState<String>,
  borderWidth: MutableState<String>,
  shape: MutableState<String>,
  cornerRadius: MutableState<String>,
  horizontalArrangement: MutableState<String>,
  verticalAlignment: MutableState<String>,
  contentPaddingStart: MutableState<String>,
  contentPaddingTop: MutableState<String>,
  contentPaddingEnd: MutableState<String>,
  contentPaddingBottom: MutableState<String>
): Unit {
  // Each property follows the same pattern: read the current value for the control, and remember a
  // setter lambda once. The lambda captures the MutableState object itself, so writes go straight
  // to ButtonSample's state and the same callback instance is reused across recompositions.
  val onClick_value: String = onClick.value
  val onClick_onChange: (String) -> Unit = androidx.compose.runtime.remember {
        { onClick.value = it }
      }
  LabeledTextField(label = "onClick", value = onClick_value, onValueChange = onClick_onChange)
  // An unparsable or empty string shows the switch as on, even though buildButtonProperties then
  // omits enabled. Toggling writes "true" or "false", which always parse back.
  val enabled_value: Boolean = enabled.value.toBooleanStrictOrNull() ?: true
  val enabled_onChange: (Boolean) -> Unit = remember { { enabled.value = it.toString() } }
  LabeledSwitch(label = "Enabled", checked = enabled_value, onCheckedChange = enabled_onChange)
  val backgroundColor_value: String = backgroundColor.value
  val backgroundColor_onChange: (String) -> Unit = remember {
        { backgroundColor.value = it }
      }
  // Color strings pass through unchanged; no format check happens here or in
  // buildButtonProperties.
  ColorControl(label = "Background Color", value = backgroundColor_value, onValueChange =
      backgroundColor_onChange)
  val contentColor_value: String = contentColor.value
  val contentColor_onChange: (String) -> Unit = remember {
        { contentColor.value = it }
      }
  ColorControl(label = "Content Color", value = contentColor_value, onValueChange =
      contentColor_onChange)
  val borderColor_value: String = borderColor.value
  val borderColor_onChange: (String) -> Unit = remember {
        { borderColor.value = it }
      }
  ColorControl(label = "Border Color", value = borderColor_value, onValueChange =
      borderColor_onChange)
  // Falls back to 0 for text that does not parse. Moving the slider stores the float's toString,
  // so "0" becomes "0.0", which still parses to the same number.
  val borderWidth_value: Float = borderWidth.value.toFloatOrNull()?.toFloat() ?: 0f
  val borderWidth_onChange: (Float) -> Unit = remember { { borderWidth.value = it.toString() } }
  LabeledSlider(label = "Border Width", value = borderWidth_value, onValueChange =
      borderWidth_onChange)
  val shape_value: String = shape.value
  val shape_onChange: (String) -> Unit = remember { { shape.value = it } }
  // Shape is free text and is copied into the output as typed, provided it is not empty.
  LabeledTextField(label = "Shape", value = shape_value, onValueChange = shape_onChange)
  // Falls back to 8, the same value as the initial state, when the stored text does not parse.
  val cornerRadius_value: Float = cornerRadius.value.toFloatOrNull()?.toFloat() ?:
      8f
  val cornerRadius_onChange: (Float) -> Unit = remember { { cornerRadius.value = it.toString()
        } }
  LabeledSlider(label = "Corner Radius", value = cornerRadius_value, onValueChange =
      cornerRadius_onChange)
  val horizontalArrangement_value: String = horizontalArrangement.value
  val horizontalArrangement_onChange: (String) -> Unit = remember {
        { horizontalArrangement.value = it }
      }
  // Arrangement and alignment names are free text, written to the output without checking them
  // against any known set.
  LabeledTextField(label = "Horizontal Arrangement", value = horizontalArrangement_value,
      onValueChange = horizontalArrangement_onChange)
  val verticalAlignment_value: String = verticalAlignment.value
  val verticalAlignment_onChange: (String) -> Unit = remember {
        { verticalAlignment.value = it }
      }
  LabeledTextField(label = "Vertical Alignment", value = verticalAlignment_value, onValueChange =
      verticalAlignment_onChange)
  // Padding fallbacks of 16 and 12 match the initial state values. The slider therefore shows
  // these numbers even when the text does not parse, while buildButtonProperties omits that side.
  val contentPaddingStart_value: Float =
      contentPaddingStart.value.toFloatOrNull()?.toFloat() ?: 16f
  val contentPaddingStart_onChange: (Float) -> Unit = remember { {
          contentPaddingStart.value = it.toString() }
      }
  LabeledSlider(label = "Content Padding Start", value = contentPaddingStart_value, onValueChange =
      contentPaddingStart_onChange)
  val contentPaddingTop_value: Float =
      contentPaddingTop.value.toFloatOrNull()?.toFloat() ?: 12f
  val contentPaddingTop_onChange: (Float) -> Unit = remember { {
          contentPaddingTop.value = it.toString() }
      }
  LabeledSlider(label = "Content Padding Top", value = contentPaddingTop_value, onValueChange =
      contentPaddingTop_onChange)
  val contentPaddingEnd_value: Float =
      contentPaddingEnd.value.toFloatOrNull()?.toFloat() ?: 16f
  val contentPaddingEnd_onChange: (Float) -> Unit = remember { {
          contentPaddingEnd.value = it.toString() }
      }
  LabeledSlider(label = "Content Padding End", value = contentPaddingEnd_value, onValueChange =
      contentPaddingEnd_onChange)
  val contentPaddingBottom_value: Float =
      contentPaddingBottom.value.toFloatOrNull()?.toFloat() ?: 12f
  val contentPaddingBottom_onChange: (Float) -> Unit = remember { {
          contentPaddingBottom.value = it.toString() }
      }
  // Bottom padding is the last control; all values here reach the JSON only through the state that
  // ButtonSample passes back into buildButtonProperties.
  LabeledSlider(label = "Content Padding Bottom", value = contentPaddingBottom_value, onValueChange
      = contentPaddingBottom_onChange)
}
