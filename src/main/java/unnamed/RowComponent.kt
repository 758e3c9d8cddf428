/*
 * Renders a Compose Row from a map-based component description. It reads the children, arrangement
 * and alignment through resolveValue, turns the strings into Compose values, and falls back to
 * Start and Top. It then applies the map's modifiers and scroll settings and renders each child
 * with DynamicComponent inside a ScopedContainer. resolveValue gets the raw value, replaces
 * "{name}" references, turns numbers into the requested numeric type, and finally runs the result
 * through replaceVariables.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun renderRow(componentMap: Map<String, Any>, modifier: Modifier = Modifier) {
    val children = componentMap.resolveValue<List<Map<String, Any>>>("children", emptyList())
    val horizontalArrangement = componentMap.resolveValue("horizontalArrangement", "Start")
    val verticalAlignment = componentMap.resolveValue("verticalAlignment", "Top")
    // Unknown names fall back to Start, so "Left" gives Arrangement.Start.
    val arrangement = when (horizontalArrangement) {
        "SpaceAround" -> Arrangement.SpaceAround
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        "End" -> Arrangement.End
        "Start" -> Arrangement.Start
        "Center" -> Arrangement.Center
        else -> Arrangement.Start
    }
    // Only two names are recognized, so "Center" gives Alignment.Top.
    val alignment = when (verticalAlignment) {
        "CenterVertically" -> Alignment.CenterVertically
        "Bottom" -> Alignment.Bottom
        else -> Alignment.Top
    }
    val horizontalScrollState = rememberScrollState()
    val verticalScrollState = rememberScrollState()
    Row(
        modifier = modifier
            .applyModifiers(componentMap)
            .applyScroll(
                componentMap,
                remember(horizontalScrollState) { { horizontalScrollState } },
                remember(verticalScrollState) { { verticalScrollState } },
            ),
        horizontalArrangement = arrangement,
        verticalAlignment = alignment,
    ) {
        ScopedContainer(ScopedModifier.from(this)) {
            children?.forEach { DynamicComponent(it) }
        }
    }
}

// Reads a property from the component map, resolving "{name}" references against the "variables" map.
private inline fun <reified T> Map<String, Any>.resolveValue(key: String, default: T): T {
    // A missing key yields the default, so an absent "verticalAlignment" becomes "Top". A key
    // present with a null value stays null here.
    val raw = runCatching { get(key) }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
        .let { if (it == null && !containsKey(key)) default else it }
    val value = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        // "{gap}" becomes "gap".
        val name = raw.substring(1, raw.length - 1)
        // Names containing "#" hard-cast "variables", so a missing map throws. Other names fall
        // back to an empty map.
        if (name.contains("#")) {
            resolveVariable(get("variables") as Map<String, Any?>, name)
        } else {
            resolveVariable(get("variables") as? Map<String, Any?> ?: emptyMap(), name)
        }
    } else {
        raw
    }
    // Numbers are converted to the requested type, so 8 requested as Float gives 8.0f. A
    // mismatched type gives null, and null gives the default.
    val typed = when (T::class) {
        Float::class -> if (value is Number) value.toFloat() as T else value as? T
        Double::class -> if (value is Number) value.toDouble() as T else value as? T
        Int::class -> if (value is Number) value.toInt() as T else value as? T
        Long::class -> if (value is Number) value.toLong() as T else value as? T
        else -> value as? T
    }
    // The flag is true for keys starting with "gradient".
    return replaceVariables(typed ?: default, this, key.startsWith("gradient"))
}
