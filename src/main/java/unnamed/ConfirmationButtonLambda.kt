/*
 * Composable function of wZ4 that ignores its argument and passes the stored color, v21.a.j() and
 * content to G21.o.
 */
package unnamed

import androidx.compose.runtime.Composable

/** Slot content of Confirmation. */
internal class ConfirmationButtonLambda(
  private val color: Long,
  private val content: @Composable ((li0) -> Unit),
) : @Composable ((wZ4) -> Unit) {
  @Composable
  override fun invoke(it: wZ4) {
    G21.o(
      color,
      v21.a.j(),
      content,
    )
  }
}
