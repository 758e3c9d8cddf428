/*
 * Holds composable lambdas created once as fields of an object, so every caller gets the same
 * lambda instance on each recomposition instead of a new one. Most of them draw white text or
 * icons from app resources.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

object AudioDetailsScreenSingletons {
    val titleText: @Composable () -> Unit = {
        Text(stringResource(R.string.audio_details), color = Color.White)
    }

    val backIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_back), "Back", tint = Color.White)
    }

    val homeIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_home), "Home", tint = Color.White)
    }

    val renameIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_rename), "Rename", tint = Color.White)
    }

    /**
     * The RowScope receiver lets this lambda fill a button's content slot. Its text uses
     * labelLarge with the color overridden to light gray.
     */
    val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text("Cancel", style = MaterialTheme.typography.labelLarge.copy(color = Color.LightGray))
    }

    /**
     * Renders RenameDialog with a sample name and two empty callbacks, for previewing it.
     */
    val renameDialogPreview: @Composable () -> Unit = {
        RenameDialog("Sample Audio", {}, {})
    }
}
