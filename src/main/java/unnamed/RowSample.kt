/*
 * Provides an editor screen that keeps the settings of a Row in Compose state and shows them as
 * JSON. Each edit in a control writes to one state variable and triggers recomposition. On
 * recomposition, buildRowMap turns the current values into a map and json encodes it. JsonPreview
 * then displays the result below the controls.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RowSample(modifier: Modifier = Modifier) {
    // These values sit in remembered state, so they survive recomposition, and changing any of
    // them rebuilds propMap.
    var childContent1 by remember { mutableStateOf("Child Content 1") }
    var childContent2 by remember { mutableStateOf("Child Content 2") }
    var horizontalArrangement by remember { mutableStateOf("Start") }
    var verticalAlignment by remember { mutableStateOf("Top") }
    // The modifier section starts collapsed, and this flag always holds the opposite of the
    // control's collapsed value.
    var modifierVisible by remember { mutableStateOf(false) }
    // Starts empty, so buildRowMap leaves out the "modifier" key until ModifierControl reports a
    // map.
    var modifierMap by remember { mutableStateOf<Map<String, Any>>(mapOf()) }
    // A new map is built on each recomposition, so the remember key below compares maps by
    // equality, not identity.
    val propMap = buildRowMap(
        modifierMap,
        childContent1,
        childContent2,
        horizontalArrangement,
        verticalAlignment
    )
    // Re-encoded only when the generated map changes
    val jsonText = remember(propMap) { json.encodeToString(propMap) }
    // Scrolls vertically, so the controls and the preview can be taller than the screen.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Each map that ModifierControl reports replaces modifierMap as a whole rather than
        // merging into it.
        CollapsableControl(
            title = "Modifier",
            collapsed = !modifierVisible,
            onCollapsedChanged = { modifierVisible = !it },
            content = {
                ModifierControl(
                    onModifierUpdated = {
                        modifierMap = it
                    }
                )
            }
        )
        LabeledTextField(
            label = "Child 1",
            value = childContent1,
            onValueChange = { childContent1 = it }
        )
        LabeledTextField(
            label = "Child 2",
            value = childContent2,
            onValueChange = { childContent2 = it }
        )
        // Typed text is stored unchecked and written into the map as it is, and clearing the field
        // drops its key from the JSON.
        LabeledTextField(
            label = "Horizontal Arrangement",
            value = horizontalArrangement,
            onValueChange = { horizontalArrangement = it }
        )
        LabeledTextField(
            label = "Vertical Alignment",
            value = verticalAlignment,
            onValueChange = { verticalAlignment = it }
        )
        Divider(modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp))
        JsonPreview(
            text = jsonText,
            modifier = Modifier
                .fillMaxWidth()
        )
    }
}

/**
 * Puts keys in insertion order: "type" first, then each optional key only if it is non-empty. For
 * example, an empty modifier, "Start" and "" give type, horizontalArrangement and children.
 */
fun buildRowMap(
    modifierMap: Map<String, Any>,
    childContent1: String,
    childContent2: String,
    horizontalArrangement: String,
    verticalAlignment: String
): Map<String, Any> = buildMap<String, Any> {
    put("type", "Row")
    if (modifierMap.isNotEmpty()) {
        put("modifier", modifierMap)
    }
    if (horizontalArrangement.isNotEmpty()) {
        put("horizontalArrangement", horizontalArrangement)
    }
    if (verticalAlignment.isNotEmpty()) {
        put("verticalAlignment", verticalAlignment)
    }
    // Adds six Text children that alternate between childContent1 and childContent2, starting with
    // childContent1, and their content is written even when empty.
    put(
        "children",
        listOf(
            mutableMapOf<String, Any>().also {
                it["type"] = "Text"
                it["content"] = childContent1
            },
            mutableMapOf<String, Any>().also {
                it["type"] = "Text"
                it["content"] = childContent2
            },
            mutableMapOf<String, Any>().also {
                it["type"] = "Text"
                it["content"] = childContent1
            },
            mutableMapOf<String, Any>().also {
                it["type"] = "Text"
                it["content"] = childContent2
            },
            mutableMapOf<String, Any>().also {
                it["type"] = "Text"
                it["content"] = childContent1
            },
            mutableMapOf<String, Any>().also {
                it["type"] = "Text"
                it["content"] = childContent2
            }
        )
    )
}
