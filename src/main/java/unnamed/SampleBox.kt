/*
 * Keeps three pieces of remembered state: whether the modifier section is open, the modifier map,
 * and the child text. On each recomposition it rebuilds from them a nested map that describes a
 * Box. The map is encoded with json and shown in a preview below the controls, so each edit made
 * in ModifierControl or the text field shows up there.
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

/** Edits a Box's modifier and its one Text child, and shows the Box's JSON. */
@Composable
fun SampleBox(modifier: Modifier = Modifier) {
    var modifierShown by remember { mutableStateOf(true) }
    var modifierMap by remember { mutableStateOf<Map<String, Any>>(emptyMap()) }
    var childContent by remember { mutableStateOf("Child Content") }
    val properties = buildMap<String, Any> {
        put("type", "Box")
        // An empty modifier map leaves the key out rather than writing an empty object.
        if (modifierMap.isNotEmpty()) put("modifier", modifierMap)
        put("children", listOf(mapOf("type" to "Text", "content" to childContent)))
    }
    // Keying remember on the map re-encodes only when its entries change, because a freshly built
    // map equals the previous one when their contents match.
    val jsonText = remember(properties) { json.encodeToString(properties) }
    Column(
        modifier = modifier.fillMaxWidth().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        CollapsableControl("Modifier", modifierShown, { modifierShown = it }) {
            ModifierControl { modifierMap = it }
        }
        LabeledTextField("Child", childContent) { childContent = it }
        Divider(Modifier.fillMaxWidth().padding(vertical = 16.dp))
        JsonPreview(jsonText, Modifier.fillMaxWidth())
    }
}
