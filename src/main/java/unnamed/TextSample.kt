/*
 * Provides an interactive editor that shows a Text component's spec as JSON. Edits in the text
 * fields update Compose state, and on each recomposition buildTextSpec turns that state into a
 * map. The map is then encoded to JSON and shown in a preview. Modifier settings arrive from
 * ModifierControl as a whole map and are nested under a single key.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.Json

/**
 * Builds the spec map and leaves out any field whose input is empty, so the JSON holds only set
 * values. The type entry is always present as Text.
 */
fun buildTextSpec(modifierMap: Map<String, Any>, content: String, colorValue: String, fontSizeValue: String, fontWeightValue: String, fontStyleValue: String, textAlignValue: String, textDecorationValue: String, maxLinesValue: String): Map<String, Any> {
    val spec = buildMap<String, Any> {
        put("type", "Text")
        if (modifierMap.isNotEmpty()) put("modifier", modifierMap)
        if (content.isNotEmpty()) put("content", content)
        if (colorValue.isNotEmpty()) put("color", colorValue)
        // Font size is kept only if it parses as an Int: "16" becomes 16, while "16sp" or "1.5" is
        // dropped without notice.
        if (fontSizeValue.isNotEmpty()) fontSizeValue.toIntOrNull()?.let { put("fontSize", it) }
        if (fontWeightValue.isNotEmpty()) put("fontWeight", fontWeightValue)
        if (fontStyleValue.isNotEmpty()) put("fontStyle", fontStyleValue)
        if (textAlignValue.isNotEmpty()) put("textAlign", textAlignValue)
        if (textDecorationValue.isNotEmpty()) put("textDecoration", textDecorationValue)
        // Max lines is filtered the same way, and its empty default means no maxLines entry is
        // written.
        if (maxLinesValue.isNotEmpty()) maxLinesValue.toIntOrNull()?.let { put("maxLines", it) }
    }
    return spec
}

@Composable
fun TextSample(modifier: Modifier = Modifier) {
    // All starting values except maxLines are non-empty, so the first JSON already carries
    // content, color, fontSize 16 and the four style strings.
    var contentText by remember { mutableStateOf("Sample Text") }
    var colorValue by remember { mutableStateOf("#000000") }
    var fontSizeValue by remember { mutableStateOf("16") }
    var fontWeightValue by remember { mutableStateOf("normal") }
    var fontStyleValue by remember { mutableStateOf("normal") }
    var textAlignValue by remember { mutableStateOf("left") }
    var textDecorationValue by remember { mutableStateOf("none") }
    var maxLinesValue by remember { mutableStateOf("") }
    var isModifierExpanded by remember { mutableStateOf(true) }
    var isPropertiesExpanded by remember { mutableStateOf(true) }
    // Starts empty, so no modifier key appears until ModifierControl reports a map.
    var modifierMap by remember { mutableStateOf<Map<String, Any>>(mapOf()) }

    // The map is rebuilt on every recomposition. remember compares its key by equality, so the
    // JSON is re-encoded only when the new map differs from the previous one.
    val spec = buildTextSpec(modifierMap, contentText, colorValue, fontSizeValue, fontWeightValue, fontStyleValue, textAlignValue, textDecorationValue, maxLinesValue)
    val jsonOutput = remember(spec) { json.encodeToString(spec) }

    Column(
        modifier = modifier.fillMaxWidth().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // CollapsableControl takes the collapsed state, so both the flag and the callback are
        // inverted relative to the expanded variables. Both sections start open.
        CollapsableControl("Modifier", !isModifierExpanded, { isModifierExpanded = !it }) {
            ModifierControl { modifierMap = it }
        }

        CollapsableControl("Text Properties", !isPropertiesExpanded, { isPropertiesExpanded = !it }) {
            LabeledTextField(label = "Color", value = colorValue, onValueChange = { colorValue = it })
            LabeledTextField(label = "Font Size", value = fontSizeValue, onValueChange = { fontSizeValue = it })
            LabeledTextField(label = "Font Weight", value = fontWeightValue, onValueChange = { fontWeightValue = it })
            LabeledTextField(label = "Font Style", value = fontStyleValue, onValueChange = { fontStyleValue = it })
            LabeledTextField(label = "Text Align", value = textAlignValue, onValueChange = { textAlignValue = it })
            LabeledTextField(label = "Text Decoration", value = textDecorationValue, onValueChange = { textDecorationValue = it })
            LabeledTextField(label = "Max Lines", value = maxLinesValue, onValueChange = { maxLinesValue = it })
        }

        LabeledTextField(label = "Content", value = contentText, onValueChange = { contentText = it })

        Divider(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp))

        JsonPreview(jsonOutput, Modifier.fillMaxWidth())
    }
}
