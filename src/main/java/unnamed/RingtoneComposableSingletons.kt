package unnamed

import androidx.compose.runtime.Composable

/**
 * Each lambda is built once and shared, so callers always receive the same instance.
 */
internal object RingtoneComposableSingletons {
    val placeholder: @Composable () -> Unit = {
        Placeholder()
    }

    /**
     * The RowScope receiver lets this content fill a Row-scoped slot.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.button_label))
    }

    val ringtoneIcon: @Composable () -> Unit = {
        Text(stringResource(R.string.screen_title))
    }

    val backIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_back), "Back", tint = Color.l)
    }

    val searchIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_search), "Search", tint = Color.l)
    }

    val secondaryButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.secondary_button_label))
    }
}
