/*
 * Composable function of vZ4 that ignores its argument and passes the stored color, v21.a.j() and
 * content to G21.o, the same call ConfirmationButtonLambda makes.
 */
package unnamed

import androidx.compose.runtime.Composable

/** Slot content of ConfirmationWithMaterialSlc. */
internal class ConfirmationWithMaterialButtonLambda(
  private val color: Long,
  private val content: @Composable ((li0) -> Unit),
) : @Composable ((vZ4) -> Unit) {
  @Composable
  override fun invoke(it: vZ4) {
    G21.o(
      color,
      v21.a.j(),
      content,
    )
  }
}
