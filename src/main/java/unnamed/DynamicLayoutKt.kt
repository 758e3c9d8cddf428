package unnamed

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier

/**
 * Main dynamic layout renderer with variable support
 */
@Composable
fun DynamicLayoutWithVariables(
    layoutWithVariables: LayoutWithVariables,
    mockups: Map<String, Any> = emptyMap(),
    context: Modifier = Modifier,
    onAction: (String) -> Unit = {}
) {
    // Merge variables: defaults, then layout variables, then mockups (later entries win)
    val allVariables: Map<String, Any?> = layoutWithVariables.defaults + layoutWithVariables.variables + mockups

    VariablesProvider.Provide(allVariables) {
        // An explicit dark-theme override wins, and null falls back to the system setting.
        val isDarkTheme = LocalDarkThemeOverride.current ?: isSystemInDarkTheme()
        CompositionLocalProvider(LocalIsDarkTheme provides isDarkTheme, LocalServerDrivenAction provides onAction) {
            // Layout keys are overridden by any same-named key in LocalVariables, since the
            // right-hand map of a plus wins.
            DynamicComponent(layoutWithVariables.layout + LocalVariables.current, context)
        }
    }
}

/**
 * Main component renderer with variable resolution
 */
@Composable
fun DynamicComponent(
    map: Map<String, Any?>,
    context: Modifier = Modifier
) {
    // Merge the component config with the variables from the composition local
    val variables: Map<String, Any?> = map + LocalVariables.current

    // A missing "type" key becomes an empty string, while a key mapped to null stays null.
    val componentType: Any? = try {
        variables["type"]
    } catch (e: Throwable) {
        println("Error: ${e.message} - type")
        null
    } ?: if (variables.containsKey("type")) null else ""

    // Resolve variables in component type
    val resolvedComponentType = when {
        // Only a type wrapped whole in braces is looked up. For example, "{kind}" gives the name
        // "kind".
        componentType is String && componentType.startsWith("{") && componentType.endsWith("}") -> {
            val varName = componentType.substring(1, componentType.length - 1)
            // Names containing "#" are resolved as nested variable paths
            val resolved = when {
                varName.contains("#") -> resolveVariable(variables["variables"] as Map<String, Any?>, varName)
                else -> resolveVariable(variables["variables"] as? Map<String, Any?> ?: emptyMap(), varName)
            }
            // A non-string result becomes an empty string, which matches no branch below, so
            // nothing is rendered.
            resolved as? String ?: ""
        }
        else -> componentType as? String ?: ""
    }

    // Resolve any remaining variables in the component type
    val processedConfig = replaceVariables(resolvedComponentType, variables, "type".startsWith("gradient"))

    // Render the component based on type
    when (processedConfig) {
        "Column" -> Column(variables, context)
        "Row" -> renderRow(variables as Map<String, Any>, context)
        "Text" -> DynamicText(variables, context)
        "Button" -> DynamicButton(variables, context)
        "HorizontalPager" -> HorizontalPager(variables, context)
        "Spacer" -> DynamicSpacer(variables, context)
        "Box" -> DynamicBox(variables, context)
        "Image" -> renderImage(variables, context)
        "GradientBox" -> SimpleGradientBox(variables, context)
        "FeaturesTable" -> FeaturesTable(variables, context)
    }
}
