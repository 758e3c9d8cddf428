package unnamed

import androidx.compose.runtime.Composable

/**
 * Centralized strings for the tooltip component.
 */
object TooltipStrings {
    /**
     * These must be called from a composition because they read Compose string resources.
     */
    @Composable
    fun getDescription(): String = StringResources.stringResource(FoundationResources.Strings.tooltipDescription)

    @Composable
    fun getLabel(): String = StringResources.stringResource(FoundationResources.Strings.tooltipLabel)
}
