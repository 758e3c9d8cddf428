/*
 * Builds a Compose Column from a loosely typed component map. Three properties go through the same
 * steps: children, verticalArrangement and horizontalAlignment. Each raw value is read, given a
 * default when its key is absent, resolved through the "variables" map when written as "{name}",
 * and then passed through replaceVariables. The two layout strings are then mapped to Compose
 * constants. The children are rendered inside the column, with its scope provided through
 * LocalColumnScope.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Renders a Compose [Column] from a component map.
 * Children are List<Map<String, Any>>; each child is rendered by [dynamicComponentWrapper].
 */
@Composable
fun Column(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    // Values written as "{name}" are looked up in the component's "variables" map
    var childrenValue = runCatching { componentMap["children"] }
        .onFailure { println("Error: ${it.message} - children") }
        .getOrNull()
    // The default applies only when the key is missing. A key that is present with a null value
    // stays null, and the cast on the next step then turns it into an empty list.
    if (childrenValue == null && !componentMap.containsKey("children")) {
        childrenValue = emptyList<Map<String, Any>>()
    }
    // For example, "{items}" gives the key "items", which is then looked up in the component's own
    // "variables" map.
    val childrenResolved = if (childrenValue is String && childrenValue.startsWith("{") && childrenValue.endsWith("}")) {
        val key = childrenValue.substring(1, childrenValue.length - 1)
        if (key.contains("#")) {
            // Keys containing "#" cast "variables" without a fallback, so a missing or non-map
            // "variables" throws here instead of resolving against an empty map.
            resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
        } else {
            resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
    } else {
        childrenValue
    }
    // The last argument is always false, because "children" does not start with "gradient". A
    // resolved value that is not a list becomes an empty list.
    val children = replaceVariables(
        childrenResolved as? List<Map<String, Any>> ?: emptyList<Map<String, Any>>(),
        componentMap,
        "children".startsWith("gradient")
    ) as List<Map<String, Any>>

    var verticalArrangementValue = runCatching { componentMap["verticalArrangement"] }
        .onFailure { println("Error: ${it.message} - verticalArrangement") }
        .getOrNull()
    if (verticalArrangementValue == null && !componentMap.containsKey("verticalArrangement")) {
        verticalArrangementValue = "Top"
    }
    val verticalArrangementResolved = if (verticalArrangementValue is String && verticalArrangementValue.startsWith("{") && verticalArrangementValue.endsWith("}")) {
        val key = verticalArrangementValue.substring(1, verticalArrangementValue.length - 1)
        if (key.contains("#")) {
            resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
        } else {
            resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
    } else {
        verticalArrangementValue
    }
    // A resolved value that is not a String, such as a number, falls back to "Top" before
    // substitution.
    val verticalArrangement = replaceVariables(
        verticalArrangementResolved as? String ?: "Top",
        componentMap,
        "verticalArrangement".startsWith("gradient")
    ) as String

    var horizontalAlignmentValue = runCatching { componentMap["horizontalAlignment"] }
        .onFailure { println("Error: ${it.message} - horizontalAlignment") }
        .getOrNull()
    if (horizontalAlignmentValue == null && !componentMap.containsKey("horizontalAlignment")) {
        horizontalAlignmentValue = "Start"
    }
    val horizontalAlignmentResolved = if (horizontalAlignmentValue is String && horizontalAlignmentValue.startsWith("{") && horizontalAlignmentValue.endsWith("}")) {
        val key = horizontalAlignmentValue.substring(1, horizontalAlignmentValue.length - 1)
        if (key.contains("#")) {
            resolveVariable(componentMap["variables"] as Map<String, Any?>, key)
        } else {
            resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), key)
        }
    } else {
        horizontalAlignmentValue
    }
    val horizontalAlignment = replaceVariables(
        horizontalAlignmentResolved as? String ?: "Start",
        componentMap,
        "horizontalAlignment".startsWith("gradient")
    ) as String

    // Only these six exact names are recognised. Any other string, such as "Middle", gives
    // Arrangement.Top, the same as the default.
    val arrangement = when (verticalArrangement) {
        "Top" -> Arrangement.Top
        "Bottom" -> Arrangement.Bottom
        "Center" -> Arrangement.Center
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceAround" -> Arrangement.SpaceAround
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        else -> Arrangement.Top
    }

    // Horizontal centring must be spelled "CenterHorizontally". A plain "Center" falls through to
    // Alignment.Start.
    val alignment = when (horizontalAlignment) {
        "Start" -> Alignment.Start
        "CenterHorizontally" -> Alignment.CenterHorizontally
        "End" -> Alignment.End
        else -> Alignment.Start
    }

    // Both states are remembered, so scroll positions survive recomposition. They are passed as
    // lambdas so applyScroll reads them only when it needs them.
    val verticalScrollState = rememberScrollState()
    val horizontalScrollState = rememberScrollState()

    Column(
        modifier = modifier
            .applyModifiers(componentMap)
            .applyScroll(componentMap, { verticalScrollState }, { horizontalScrollState }),
        verticalArrangement = arrangement,
        horizontalAlignment = alignment
    ) {
        // Each child may be another Column (nested) or any supported component
        CompositionLocalProvider(LocalColumnScope provides this) {
            // Children render in list order, each through DynamicComponent, and can read this
            // ColumnScope from LocalColumnScope.
            children?.forEach { DynamicComponent(it) }
        }
    }
}
