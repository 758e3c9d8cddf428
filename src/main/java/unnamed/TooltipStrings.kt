package unnamed

import androidx.compose.material3.R
import androidx.compose.ui.res.stringResource

import androidx.compose.runtime.Composable

/**
 * Centralized strings for the tooltip component.
 */
object TooltipStrings {
    /**
     * Composable-only lookup of the Material 3 tooltip pane description string.
     */
    @Composable
    fun getDescription(): String = stringResource(R.string.m3c_tooltip_pane_description)

    /**
     * Composable-only lookup of the Material 3 long-press tooltip label string.
     */
    @Composable
    fun getLabel(): String = stringResource(R.string.m3c_tooltip_long_press_label)
}
