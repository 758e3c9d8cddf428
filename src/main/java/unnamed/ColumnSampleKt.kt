/*
 * Renders a sample editor in which text fields and a collapsible modifier control write to
 * remembered state. propertyMap turns that state into a nested map describing a Column with Text
 * children, which is encoded as JSON and shown in a preview below a divider. Every edit recomposes
 * and rebuilds the map, but the JSON string is re-encoded only when the new map differs from the
 * previous one.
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
import kotlinx.serialization.json.Json

@Composable
fun ColumnSample(modifier: Modifier = Modifier) {
    var childContent1 by remember { mutableStateOf("Child Content 1") }
    var childContent2 by remember { mutableStateOf("Child Content 2") }
    var checked by remember { mutableStateOf(false) }
    var modifierMap by remember { mutableStateOf(mapOf<String, Any>()) }

    val properties = propertyMap(modifierMap, childContent1, childContent2)
    // Maps compare structurally, so a rebuilt but equal map hits the cache and skips encoding.
    val jsonProperties = remember(properties) {
        json.encodeToString(properties)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The control gets !checked, and its callback stores the negation back, so checked always
        // holds the inverse of what the control last reported.
        CollapsableControl(
            "Modifier",
            !checked,
            { useOffset -> checked = !useOffset }
        ){
            ModifierControl {
                modifierMap = it
            }
        }
        LabeledTextField("Child 1", childContent1) { childContent1 = it }
        LabeledTextField("Child 2", childContent2) { childContent2 = it }
        Divider(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp)
        )
        JsonPreview(jsonProperties, Modifier.fillMaxWidth())
    }
}

/**
 * buildMap keeps insertion order, so the JSON keys come out as type, then modifier, then children.
 */
fun propertyMap(
    modifierMap: Map<String, Any>,
    childContent1: String,
    childContent2: String
): Map<String, Any> = buildMap<String, Any> {
    put("type", "Column")
    // An empty modifier map drops the key entirely rather than emitting an empty object.
    if (modifierMap.isNotEmpty()) {
        put("modifier", modifierMap)
    }
    // Twelve Text children alternate between the two inputs, starting with childContent1, so each
    // value appears six times.
    put(
        "children", listOf(
            buildMap {
                put("type", "Text")
                put("content", childContent1)
            },
            mapOf("type" to "Text", "content" to childContent2),
            mapOf("type" to "Text", "content" to childContent1),
            mapOf("type" to "Text", "content" to childContent2),
            mapOf("type" to "Text", "content" to childContent1),
            mapOf("type" to "Text", "content" to childContent2),
            mapOf("type" to "Text", "content" to childContent1),
            mapOf("type" to "Text", "content" to childContent2),
            mapOf("type" to "Text", "content" to childContent1),
            mapOf("type" to "Text", "content" to childContent2),
            mapOf("type" to "Text", "content" to childContent1),
            mapOf("type" to "Text", "content" to childContent2)
        )
    )
}
