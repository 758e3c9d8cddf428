/*
 * Draws a tappable header row with an arrow and a title, and beneath it reveals the caller's
 * content, indented, with a vertical expand and shrink animation. The control keeps no state of
 * its own: it reads collapsed and, on a tap, sends the flipped value to onCollapsedChanged, so
 * nothing changes until the caller passes the new value back in.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Text

@Composable
fun AnimatedVisibilityScope.animatedVisibilityContent(content: @Composable (() -> Unit)) {
    Column(
        modifier =
        Modifier.padding(start = 24.dp),
    ) {
        content()
    }
}

/**
 * Sends the negation, so a tap while collapsed is false reports true.
 */
fun toggleCollapsed(onCollapsedChanged: ((Boolean) -> Unit), collapsed: Boolean) {
    onCollapsedChanged(!collapsed)
}

@Composable
fun CollapsableControl(
    title: String,
    collapsed: Boolean,
    onCollapsedChanged: ((Boolean) -> Unit),
    modifier: Modifier = Modifier,
    content: @Composable (() -> Unit)
) {
    Column(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { toggleCollapsed(onCollapsedChanged, collapsed) }
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ▼ shows while collapsed is true, which is also when the content below is visible.
            Text(
                text = if (collapsed) "▼" // Use a arrow symbol
                else "▶",
                modifier = Modifier.padding(end = 8.dp)
            )
            Text(
                text = title,
                fontSize = 16.sp
            )
        }
        AnimatedVisibility(
            visible = collapsed,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            animatedVisibilityContent(content)
        }
    }
}
