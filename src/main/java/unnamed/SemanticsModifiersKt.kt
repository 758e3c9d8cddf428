package unnamed

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics

/**
 * Adds semantics that mark the element as invisible to the user.
 */
@ExperimentalComposeUiApi
public fun Modifier.excludeFromAccessibility(): Modifier = semantics {
    // The element is still drawn and laid out; only its semantics change.
    hideFromAccessibility()
}
