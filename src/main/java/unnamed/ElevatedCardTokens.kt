/*
 * Fixed design tokens for an elevated card: colors name color-scheme keys, shapes name shape keys,
 * and the elevations come from ElevationTokens.
 */
package unnamed

internal object ElevatedCardTokens {
  val ContainerColor: ColorSchemeKeyTokens = ColorSchemeKeyTokens.SurfaceContainerLow
  val ContainerElevation: Dp = ElevationTokens.Level1
  val ContainerShape: ShapeKeyTokens = ShapeKeyTokens.CornerMedium
  val DisabledContainerColor: ColorSchemeKeyTokens = ColorSchemeKeyTokens.Surface
  /**
   * The disabled, focus and pressed elevations chain back to ContainerElevation, so changing it
   * moves all three, and each must stay declared after the value it reads.
   */
  val DisabledContainerElevation: Dp = ElevatedCardTokens.ContainerElevation
  val DisabledContainerOpacity: Float = 0.38f
  val DraggedContainerElevation: Dp = ElevationTokens.f
  val FocusContainerElevation: Dp = ElevatedCardTokens.DisabledContainerElevation
  val IconColor: ColorSchemeKeyTokens = ColorSchemeKeyTokens.Secondary
  val IconSize: Dp = ElevationTokens.d
  val PressedContainerElevation: Dp = ElevatedCardTokens.FocusContainerElevation
  val OverlayColor: ColorSchemeKeyTokens = ColorSchemeKeyTokens.Primary
  val IconPadding: Dp = 24.0.dp
}
