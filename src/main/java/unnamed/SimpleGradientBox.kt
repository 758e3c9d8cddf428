/*
 * Builds an empty box filled with a gradient, driven by a loosely typed property map. For each
 * property the composable reads the raw value and uses a default when the key is absent. It then
 * swaps a braced "{name}" string for its entry in "variables" via resolveVariable and passes the
 * result through replaceVariables. Last, it coerces the value to the type it needs, falling back
 * to the default when that fails. The colors, type and coordinates select one Compose Brush
 * factory, and the brush paints the background of a Spacer sized by the modifiers that
 * applyModifiers builds from the same map.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

// Values written as "{name}" are looked up in the "variables" map of the component.
@Composable
fun SimpleGradientBox(componentMap: Map<String, Any?>,modifier: Modifier = Modifier) {
    //colors
    var colors = (runCatching { val r = componentMap["colors"]; r }.onFailure { println("Error: ${it.message} - colors") }.getOrNull() ?: if (!componentMap.containsKey("colors")) null else null)
    // A key that is present with a null value skips the default here, yet it still ends at the
    // same default through the casts and fallbacks below.
    if (colors is String && colors.startsWith("{") && colors.endsWith("}")) {
        // Only the first and last characters are dropped, so "{theme}" yields "theme".
        val inner = colors.substring(1, colors.length - 1)
        // When the name contains "#", the "variables" entry is cast with no fallback. Otherwise a
        // missing or non-map entry is treated as an empty map.
        colors = if (inner.contains("#")) resolveVariable(componentMap["variables"] as Map<String, Any?>, inner) else resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
    }
    // Only a list survives this step. A plain string such as "$gradient_colors", or a single
    // value, becomes null here. The third argument, "colors".startsWith("gradient"), evaluates to
    // false, as the matching argument does for every property in this function.
    colors = (colors as? List<*>)?.let { replaceVariables(it, componentMap, "colors".startsWith("gradient")) }
    // Each entry is cast to String and given to parseColor, and entries it returns null for are
    // dropped. For example, a three-string list with one entry rejected by parseColor gives a
    // two-color gradient. With no list at all, the gradient runs from black to white.
    val colorList = colors?.mapNotNull { parseColor(it as String) } ?: listOf(Color.Black, Color.White)

    //type
    var type = (runCatching { val r = componentMap["type"]; r }.onFailure { println("Error: ${it.message} - type") }.getOrNull() ?: if (!componentMap.containsKey("type")) "Vertical" else null)
    if (type is String && type.startsWith("{") && type.endsWith("}")) {
        val inner = type.substring(1, type.length - 1)
        type = if (inner.contains("#")) resolveVariable(componentMap["variables"] as Map<String, Any?>, inner) else resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
    }
    // Anything other than a String, including a number, becomes "Vertical" before the brush is
    // chosen.
    type = replaceVariables(type as? String ?: "Vertical", componentMap, "type".startsWith("gradient"))

    //startX
    var startX = (runCatching { val r = componentMap["startX"]; r }.onFailure { println("Error: ${it.message} - startX") }.getOrNull() ?: if (!componentMap.containsKey("startX")) 0f else null)
    if (startX is String && startX.toString().startsWith("{") && startX.toString().endsWith("}")) {
        val inner = startX.toString().substring(1, startX.toString().length - 1)
        startX = if (inner.contains("#")) resolveVariable(componentMap["variables"] as Map<String, Any?>, inner) else resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
    }
    // Only numeric values survive this step, and any Number is converted to Float. A string that
    // was not in braces, such as "12", falls back to 0f, and so does a variable that resolved to a
    // non-number. The same coercion repeats for each coordinate below.
    startX = replaceVariables((startX as? Number)?.toFloat() ?: (startX as? Float) ?: 0f, componentMap, "startX".startsWith("gradient"))

    //startY
    var startY = (runCatching { val r = componentMap["startY"]; r }.onFailure { println("Error: ${it.message} - startY") }.getOrNull() ?: if (!componentMap.containsKey("startY")) 0f else null)
    if (startY is String && startY.toString().startsWith("{") && startY.toString().endsWith("}")) {
        val inner = startY.toString().substring(1, startY.toString().length - 1)
        startY = if (inner.contains("#")) resolveVariable(componentMap["variables"] as Map<String, Any?>, inner) else resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
    }
    startY = replaceVariables((startY as? Number)?.toFloat() ?: (startY as? Float) ?: 0f, componentMap, "startY".startsWith("gradient"))

    //endX
    var endX = (runCatching { val r = componentMap["endX"]; r }.onFailure { println("Error: ${it.message} - endX") }.getOrNull() ?: if (!componentMap.containsKey("endX")) 0f else null)
    if (endX is String && endX.toString().startsWith("{") && endX.toString().endsWith("}")) {
        val inner = endX.toString().substring(1, endX.toString().length - 1)
        endX = if (inner.contains("#")) resolveVariable(componentMap["variables"] as Map<String, Any?>, inner) else resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
    }
    endX = replaceVariables((endX as? Number)?.toFloat() ?: (endX as? Float) ?: 0f, componentMap, "endX".startsWith("gradient"))

    //endY
    var endY = (runCatching { val r = componentMap["endY"]; r }.onFailure { println("Error: ${it.message} - endY") }.getOrNull() ?: if (!componentMap.containsKey("endY")) Float.POSITIVE_INFINITY else null)
    if (endY is String && endY.toString().startsWith("{") && endY.toString().endsWith("}")) {
        val inner = endY.toString().substring(1, endY.toString().length - 1)
        endY = if (inner.contains("#")) resolveVariable(componentMap["variables"] as Map<String, Any?>, inner) else resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
    }
    // Float.POSITIVE_INFINITY is the Compose value for the far edge, so by default a vertical
    // gradient ends at the bottom of the drawing area.
    endY = replaceVariables((endY as? Number)?.toFloat() ?: (endY as? Float) ?: Float.POSITIVE_INFINITY, componentMap, "endY".startsWith("gradient"))

    //centerX
    var centerX = (runCatching { val r = componentMap["centerX"]; r }.onFailure { println("Error: ${it.message} - centerX") }.getOrNull() ?: if (!componentMap.containsKey("centerX")) 0.5f else null)
    if (centerX is String && centerX.toString().startsWith("{") && centerX.toString().endsWith("}")) {
        val inner = centerX.toString().substring(1, centerX.toString().length - 1)
        centerX = if (inner.contains("#")) resolveVariable(componentMap["variables"] as Map<String, Any?>, inner) else resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
    }
    // Compose reads these values as pixels, not fractions. The 0.5f default matters only when one
    // of the two center keys is given: centerX 40 alone yields Offset(40f, 0.5f), right at the top
    // edge.
    centerX = replaceVariables((centerX as? Number)?.toFloat() ?: (centerX as? Float) ?: 0.5f, componentMap, "centerX".startsWith("gradient"))

    //centerY
    var centerY = (runCatching { val r = componentMap["centerY"]; r }.onFailure { println("Error: ${it.message} - centerY") }.getOrNull() ?: if (!componentMap.containsKey("centerY")) 0.5f else null)
    if (centerY is String && centerY.toString().startsWith("{") && centerY.toString().endsWith("}")) {
        val inner = centerY.toString().substring(1, centerY.toString().length - 1)
        centerY = if (inner.contains("#")) resolveVariable(componentMap["variables"] as Map<String, Any?>, inner) else resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
    }
    centerY = replaceVariables((centerY as? Number)?.toFloat() ?: (centerY as? Float) ?: 0.5f, componentMap, "centerY".startsWith("gradient"))

    //radius
    var radius = (runCatching { val r = componentMap["radius"]; r }.onFailure { println("Error: ${it.message} - radius") }.getOrNull() ?: if (!componentMap.containsKey("radius")) 100f else null)
    if (radius is String && radius.toString().startsWith("{") && radius.toString().endsWith("}")) {
        val inner = radius.toString().substring(1, radius.toString().length - 1)
        radius = if (inner.contains("#")) resolveVariable(componentMap["variables"] as Map<String, Any?>, inner) else resolveVariable(componentMap["variables"] as? Map<String, Any?> ?: emptyMap(), inner)
    }
    // The radius is in pixels and is read only by the Radial branch.
    radius = replaceVariables((radius as? Number)?.toFloat() ?: (radius as? Float) ?: 100f, componentMap, "radius".startsWith("gradient"))

    
    // Background is chained after these modifiers, so any padding among them lies outside the
    // painted gradient.
    val finalModifier = modifier.applyModifiers(componentMap)
    // Matching is case-sensitive, so "vertical" falls to the else branch, which ignores startY and
    // endY and spans the whole area.
    // With no center given, Offset.Unspecified lets Compose use the middle of the drawing area.
    val center = if (!componentMap.containsKey("centerX") && !componentMap.containsKey("centerY")) Offset.Unspecified else Offset(centerX, centerY)
    // Each branch reads only what its factory takes. For example, Horizontal ignores startY, endY,
    // the center and the radius, and Sweep uses only the colors and the center.
    val brush = when (type) {
        "Vertical" -> Brush.verticalGradient(colorList, startY, endY)
        "Horizontal" -> Brush.horizontalGradient(colorList, startX, endX)
        "Linear" -> Brush.linearGradient(colorList, start = Offset(startX, startY), end = Offset(endX, endY))
        "Radial" -> Brush.radialGradient(colorList, center = center, radius = radius)
        "Sweep" -> Brush.sweepGradient(colorList, center = center)
        else -> Brush.verticalGradient(colorList)
    }
    // A Spacer draws nothing itself and has no size of its own. Without a size from the modifiers,
    // the gradient covers no area.
    Spacer(modifier = finalModifier.background(brush))
}

@Preview
@Composable
fun SimpleGradientBoxPreview() {
    // "$gradient_colors" is neither braced nor a list, so this preview shows the black-to-white
    // default. The lowercase "vertical" takes the else branch.
    SimpleGradientBox(
        componentMap = mapOf(
            "colors" to "\$gradient_colors",
            "type" to "vertical",
            "modifier" to mapOf(
                "fillMaxWidth" to true,
                "height" to "\$box_height",
                "padding" to mapOf("all" to 16)
            )
        )
    )
}
