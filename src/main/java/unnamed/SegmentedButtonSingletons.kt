/*
 * Keeps a single shared composable lambda that draws the Material3 segmented-button active icon.
 */
package unnamed

import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.runtime.Composable

internal object SegmentedButtonSingletons {
  val segmentedButtonLabel: @Composable () -> Unit = { SegmentedButtonDefaults.ActiveIcon() }
}
