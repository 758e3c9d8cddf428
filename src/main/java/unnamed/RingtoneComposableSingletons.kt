/*
 * Holds reusable composable lambdas for the ringtone screen in a singleton object. Each lambda is
 * built once when the object initializes, so every caller receives the same instance.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.welterex.audioeditor.R

internal object RingtoneComposableSingletons {
    val placeholder: @Composable () -> Unit = {
        Placeholder()
    }

    /**
     * Row-scoped so it can be passed as button content.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.button_label))
    }

    /**
     * Renders the screen title string as text rather than an image.
     */
    val ringtoneIcon: @Composable () -> Unit = {
        Text(stringResource(R.string.screen_title))
    }

    /**
     * The back and search icons use white tint and fixed English content descriptions.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_back), "Back", tint = Color.White)
    }

    val searchIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_search), "Search", tint = Color.White)
    }

    val secondaryButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.secondary_button_label))
    }
}
