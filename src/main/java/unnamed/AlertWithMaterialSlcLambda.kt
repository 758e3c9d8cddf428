/*
 * Composable function of vZ4 that ignores its argument and forwards the stored color and content
 * to G21.l.
 */
package unnamed

import androidx.compose.runtime.Composable

/** Slot content of AlertWithMaterialSlc. */
internal class AlertWithMaterialSlcLambda(
  private val color: Long,
  private val content: @Composable ((li0) -> Unit),
) : @Composable ((vZ4) -> Unit) {
  @Composable
  override fun invoke(it: vZ4) {
    G21.l(
      color,
      content,
    )
  }
}
