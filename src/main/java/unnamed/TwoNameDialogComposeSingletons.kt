/*
 * Holds one composable lambda that shows TwoNameDialogCompose with sample names and no-op
 * callbacks.
 */
package unnamed

import androidx.compose.runtime.Composable

internal object TwoNameDialogComposeSingletons {
    val lambda1: @Composable () -> Unit = {
        TwoNameDialogCompose("MusicFile1", "MusicFile2", {}, { _, _ -> })
    }
}
