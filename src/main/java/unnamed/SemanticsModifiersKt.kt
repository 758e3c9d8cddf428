package unnamed

import androidx.compose.ui.Modifier

/**
 * Adds semantics that mark the element as invisible to the user.
 */
@ExcludeFromAccessibility
public fun Modifier.excludeFromAccessibility(): Modifier = semantics {
    // The element is still drawn and laid out; only its semantics change.
    invisibleToUser()
}
