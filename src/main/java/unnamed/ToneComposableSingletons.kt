/*
 * Holds the fixed composable lambdas for the tone screen's back and search icons, search
 * placeholder, save button and two tab labels. Each is stored once in a val, so the same lambda
 * instance is reused across recompositions. The public vals delegate to private composables that
 * draw white icons, gray placeholder text and padded tab titles.
 */
package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Composable lambdas shared by the tone selection screen.
 */
object ToneComposableSingletons {
    val backIconLambda: @Composable () -> Unit = { backIconContent() }

    /**
     * The RowScope receiver lets this fill a Row-based content slot such as a button's content;
     * the body does not use the receiver.
     */
    val saveButtonLambda: @Composable RowScope.() -> Unit = { saveButtonContent() }

    val searchIconLambda: @Composable () -> Unit = { searchIconContent() }

    /**
     * Takes a ColumnScope receiver like systemTonesTabLambda; the label gets 16 dp padding.
     */
    val storageTonesTabLambda: @Composable ColumnScope.() -> Unit = { storageTonesTabContent() }

    val searchPlaceholderLambda: @Composable () -> Unit = { searchPlaceholderContent() }

    val systemTonesTabLambda: @Composable ColumnScope.() -> Unit = { systemTonesTabContent() }

    /**
     * Draws nothing, for slots that must be filled but should stay empty.
     */
    val emptyLambda: @Composable () -> Unit = { emptyContent() }

    @Composable
    private fun searchPlaceholderContent() {
        Text("Search file or folder name", color = Color.Gray)
    }

    @Composable
    private fun emptyContent() {
    }

    @Composable
    private fun searchIconContent() {
        // Tinted white regardless of theme; contentDescription gives accessibility services a
        // spoken label.
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = "Search",
            tint = Color.White
        )
    }

    @Composable
    private fun backIconContent() {
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "Back",
            tint = Color.White
        )
    }

    @Composable
    private fun ColumnScope.systemTonesTabContent() {
        Text("System Tones", modifier = Modifier.padding(16.dp))
    }

    @Composable
    private fun ColumnScope.storageTonesTabContent() {
        Text("Storage Tones", modifier = Modifier.padding(16.dp))
    }

    @Composable
    private fun RowScope.saveButtonContent() {
        Text("Save", color = Color.White)
    }
}
