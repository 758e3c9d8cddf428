package unnamed

import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    @Suppress("ktlint:standard:function-naming")
    @Composable
    internal fun PreviewContent() {
        CompressScreenContent()
    }

    /**
     * Built once, so every caller shares the same composable lambda.
     */
    @Suppress("ktlint:standard:property-naming")
    val contentLambda: @Composable () -> Unit =
        { ->
            PreviewContent()
        }
}
