/*
 * Renders an image component, described by a string-keyed map, with Coil's AsyncImage. renderImage
 * reads the source, content description and content scale through resolveStringValue, which turns
 * a "{name}" string into an entry of the map's "variables" map, then passes each value through
 * replaceVariables. createTintFromMap builds an optional ColorFilter from a "tint" entry, and
 * blendModeFromName turns its blend mode name into a BlendMode. Both composables read the system
 * theme or a composition local, so they must run inside a composition.
 */
package unnamed

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/**
 * Renders an Image component from its map:
 * source, content description, content scale and tint.
 */
@Composable
fun renderImage(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    val src = resolveStringValue(componentMap, "src", null)
    val resolvedSrc =
        src?.let {
            // The third argument is always false here, because the literal "src" does not start
            // with "gradient"; the same holds for every similar call below.
            replaceVariables(
                it,
                componentMap,
                "src".startsWith("gradient"),
            )
        }

    val contentDescription = resolveStringValue(componentMap, "contentDescription", null)
    val resolvedContentDescription =
        contentDescription?.let {
            replaceVariables(
                it,
                componentMap,
                "contentDescription".startsWith("gradient"),
            )
        }

    // The elvis is still needed. If the map holds "contentScale" with a null value,
    // resolveStringValue returns null rather than the default, and "Fit" is then supplied here.
    val fallbackScale =  resolveStringValue(componentMap, "contentScale", "Fit") ?: "Fit"
    val contentScaleName =
        replaceVariables(
            fallbackScale,
            componentMap,
            "contentScale".startsWith("gradient"),
        )

    // Names match case-sensitively, so "crop" or an unknown name falls through to
    // ContentScale.Fit.
    val contentScale =
        when (contentScaleName) {
            "Fit" -> ContentScale.Fit
            "Crop" -> ContentScale.Crop
            "FillWidth" -> ContentScale.FillWidth
            "FillHeight" -> ContentScale.FillHeight
            "Inside" -> ContentScale.Inside
            "FillBounds" -> ContentScale.FillBounds
            "None" -> ContentScale.None
            else -> {
               ContentScale.Fit
            }
        }

    // Handle colorFilter from tint
    val isDarkTheme = isSystemInDarkTheme()
    val colorFilter = createTintFromMap(componentMap, isDarkTheme)

    AsyncImage(
        model = resolvedSrc,
        contentDescription = resolvedContentDescription,
        modifier = modifier.applyModifiers(componentMap),
        contentScale = contentScale,
        colorFilter = colorFilter,
    )
}

@Composable
fun createTintFromMap(map: Map<String, Any?>, isDarkTheme: Boolean): ColorFilter? {
    // The tint may be given as a map or as a "{name}" reference to a map. Any other value yields
    // null and no tint map.
    val rawTintMap = resolveMapValue(map, "tint")
    val tintMap =
        rawTintMap?.let {
            // The cast is unchecked against the map's type parameters but checked against Map
            // itself, so a non-map result throws ClassCastException.
            replaceVariables(
                it,
                map,
                "tint".startsWith("gradient"),
            ) as Map<String, Any?>
        }

    if (tintMap == null) return null

    // Color and blend mode are resolved against the tint map, not the outer map. A "{name}"
    // reference inside the tint therefore looks in the tint map's own "variables" entry.
    val color = resolveStringValue(tintMap, "color", null)
    val resolvedColor =
        color?.let {
            replaceVariables(
                it,
                tintMap,
                "color".startsWith("gradient"),
            )
        }

    val blendModeName =
        replaceVariables(
            resolveStringValue(tintMap, "blendMode", "SrcIn") ?: "SrcIn",
            tintMap,
            "blendMode".startsWith("gradient"),
        )

    val contentTint = LocalContentColor.current

    // An explicit color wins over everything else. Without one, the ambient content color is used
    // if it is specified, and otherwise no filter is applied. Example: a tint of {} under a parent
    // that sets the content color gives that color with SrcIn.
    return when {
        resolvedColor != null -> {
            ColorFilter.tint(
                color = parseColorString(resolvedColor, isDarkTheme),
                blendMode = blendModeFromName(blendModeName)
            )
        }

        contentTint != Color.Unspecified -> {
            ColorFilter.tint(
                color = contentTint,
                blendMode = blendModeFromName(blendModeName)
            )
        }

        else -> null
    }
}

/**
 * Matching is case-sensitive and exact. "HardLight" maps to Hardlight, while soft light is only
 * matched by "Softlight". Any other string gives SrcIn.
 */
fun blendModeFromName(blendModeString: String): BlendMode {
    when (blendModeString) {
        "SrcOver" -> return BlendMode.SrcOver
        "DstOver" -> return BlendMode.DstOver
        "SrcIn" -> return BlendMode.SrcIn
        "DstIn" -> return BlendMode.DstIn
        "SrcOut" -> return BlendMode.SrcOut
        "DstOut" -> return BlendMode.DstOut
        "SrcAtop" -> return BlendMode.SrcAtop
        "DstAtop" -> return BlendMode.DstAtop
        "Xor" -> return BlendMode.Xor
        "Plus" -> return BlendMode.Plus
        "Modulate" -> return BlendMode.Modulate
        "Src" -> return BlendMode.Src
        "Dst" -> return BlendMode.Dst
        "Clear" -> return BlendMode.Clear
        "Screen" -> return BlendMode.Screen
        "Overlay" -> return BlendMode.Overlay
        "Darken" -> return BlendMode.Darken
        "Lighten" -> return BlendMode.Lighten
        "ColorDodge" -> return BlendMode.ColorDodge
        "ColorBurn" -> return BlendMode.ColorBurn
        "HardLight" -> return BlendMode.Hardlight
        "Softlight" -> return BlendMode.Softlight
        "Difference" -> return BlendMode.Difference
        "Exclusion" -> return BlendMode.Exclusion
        "Multiply" -> return BlendMode.Multiply
        "Hue" -> return BlendMode.Hue
        "Saturation" -> return BlendMode.Saturation
        "Color" -> return BlendMode.Color
        "Luminosity" -> return BlendMode.Luminosity
        else -> return BlendMode.SrcIn // fallback
    }
}

/**
 * If the key is missing, the default is returned, but a key present with a null value gives null.
 * Example: with {"src":"{logo}","variables":{"logo":"a.png"}}, the key "src" resolves to "a.png".
 * A non-string value gives the default.
 */
private fun resolveStringValue(map: Map<String, Any?>, key: String, default: String?): String? {
    return runCatching { map[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
        .ifNull { if (map.containsKey(key)) null else default }
        .let { value ->
            when {
                // The string "{}" passes this test and produces an empty variable name.
                value is String && value.startsWith("{") && value.endsWith("}") -> {
                    // Variable reference: extract variable name
                    val varName = value.substring(1, value.length - 1)
                    // A name containing "#" goes through resolveVariable; the cast on the next
                    // line throws when "variables" is absent or is not a map.
                    when {
                        varName.contains("#") -> {

                            val variables = map["variables"] as Map<String, Any?>
                            // A result from resolveVariable that is not a String falls back to the
                            // default.
                            resolveVariable(variables, varName) as? String ?: default
                        }

                        else -> {
                            // Direct variable lookup in the "variables" map
                            val resolvedValue = (map["variables"] as? Map<String, Any?> ?: emptyMap())[varName]
                            // An unknown name or a non-string value falls back to default.
                            return@let (resolvedValue as? String ?: default)
                        }
                    }
                }

                else -> value as? String ?: default // Plain string value
            }
        }
}

/**
 * Works like resolveStringValue but has no default. A missing key, a non-map value or an
 * unresolved reference all give null, while a "#" reference without a "variables" map throws at
 * the cast.
 */
private fun resolveMapValue(map: Map<String, Any?>, key: String): Map<String, Any?>? {
    return runCatching { map[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
        .let { value ->
            if (value is String && value.startsWith("{") && value.endsWith("}")) {
                // Variable reference: extract variable name
                val varName = value.substring(1, value.length - 1)
                val resolved =
                    if (varName.contains("#")) {
                        resolveVariable(map["variables"] as Map<String, Any?>, varName)
                    } else {
                        (map["variables"] as? Map<String, Any?> ?: emptyMap())[varName]
                    }
                resolved as? Map<String, Any?>
            } else {
                value as? Map<String, Any?>
            }
        }
}

/**
 * The block runs only when the receiver is null. That is why the default is applied only after a
 * null lookup.
 */
private fun <T> T?.ifNull(block: () -> T?): T? = this ?: block()
