/*
 * Composable function of wZ4 that ignores its argument and forwards the stored color and content
 * to G21.m.
 */
package unnamed

import androidx.compose.runtime.Composable

/** Slot content of Confirmation. */
internal class ConfirmationIconLambda(
  private val color: Long,
  private val content: @Composable ((li0) -> Unit),
) : @Composable ((wZ4) -> Unit) {
  @Composable
  override fun invoke(it: wZ4) {
    G21.m(
      color,
      content,
    )
  }
}
