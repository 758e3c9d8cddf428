/*
 * Pairs a text Placeholder with the composable that fills it, given a String; marked @Immutable
 * for Compose.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.Placeholder

@Immutable
internal class PlaceholderContent(
    val placeholder: Placeholder,
    val children: @Composable (String) -> Unit
)
