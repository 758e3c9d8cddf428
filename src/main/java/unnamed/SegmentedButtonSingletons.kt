package unnamed

import androidx.compose.runtime.Composable

internal object SegmentedButtonSingletons {
  /**
   * One shared lambda, so every caller receives the same instance.
   */
  val segmentedButtonLabel: @Composable () -> Unit = { SegmentedButtonIcons.DefaultIcon() }
}
