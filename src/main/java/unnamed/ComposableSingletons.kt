/*
 * Supplies a preview entry point that casts the current context to CompressScreenActivity and
 * renders its CompressScreenContent, plus a stored lambda that calls it.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.welterex.audioeditor.screens.compress_screen.CompressScreenActivity

internal object ComposableSingletons {
    @Suppress("ktlint:standard:function-naming")
    @Composable
    internal fun PreviewContent() {
        (LocalContext.current as CompressScreenActivity).CompressScreenContent()
    }

    @Suppress("ktlint:standard:property-naming")
    val contentLambda: @Composable () -> Unit =
        { ->
            PreviewContent()
        }
}
