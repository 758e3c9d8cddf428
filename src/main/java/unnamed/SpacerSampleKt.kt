/*
 * Shows an editable sample: ModifierControl reports a modifier map, which is stored in mapState
 * and passed to buildLayoutTree on the next composition. The returned nested maps describe a
 * Column of texts, spacers and a Row, and are encoded to a JSON string that JsonPreview displays
 * below a divider. The editor sits inside CollapsableControl, whose collapsed state comes from the
 * expanded flag.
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
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Composable
fun SpacerSample(modifier: Modifier = Modifier) {
    // Kept as the inverse of collapsed, so the control starts collapsed.
    var expanded by remember { mutableStateOf(false) }
    var mapState by remember { mutableStateOf<Map<String, Any>>(emptyMap()) }

    val layoutTree = buildLayoutTree(mapState)
    // buildLayoutTree returns a new map on each composition, but remember compares keys with
    // equals, so encoding reruns only when the tree's contents change.
    val serializedTree = remember(layoutTree) {
        json.encodeToString(layoutTree)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        CollapsableControl(
            title = "Modifier",
            collapsed = !expanded,
            onCollapsedChanged = { expanded = !it }
        ) {
            ModifierControl(
                onModifierUpdated = { mapState = it }
            )
        }
        Divider(Modifier.fillMaxWidth().padding(vertical = 16.dp))
        JsonPreview(
            serializedTree,
            Modifier.fillMaxWidth()
        )
    }
}

/**
 * Returns plain maps and lists keyed by type, content, modifier and children; the caller's
 * modifier map is shared by the Column's first Spacer and the Row's Spacer.
 */
fun buildLayoutTree(modifierMap: Map<String, Any>): Map<String, Any> = buildMap<String, Any> {
    put("type", "Column")
    put(
        "children",
        listOf(
            buildMap<String, Any> {
                put("type", "Text")
                put("content", "Spacer in Column:")
            },
            mapOf("type" to "Text", "content" to "Text 1"),
            buildMap<String, Any> {
                put("type", "Spacer")
                // An empty map leaves out the modifier key instead of storing an empty map.
                if (modifierMap.isNotEmpty()) {
                    put("modifier", modifierMap)
                }
            },
            mapOf("type" to "Text", "content" to "Text 2"),
            buildMap<String, Any> {
                // This spacer always gets height 32, whatever the user picked.
                put("type", "Spacer")
                put(
                    "modifier",
                    buildMap<String, Any> {
                        put("height", 32)
                    }
                )
            },
            mapOf("type" to "Text", "content" to "Spacer in Row:"),
            buildMap<String, Any> {
                put("type", "Row")
                put(
                    "children",
                    listOf(
                        mapOf("type" to "Text", "content" to "Left Text"),
                        buildMap<String, Any> {
                            put("type", "Spacer")
                            if (modifierMap.isNotEmpty()) {
                                put("modifier", modifierMap)
                            }
                        },
                        mapOf("type" to "Text", "content" to "Right Text"),
                    )
                )
            }
        )
    )
}
