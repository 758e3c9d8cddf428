package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A plain grey strip that holds a slot's place while its content is not there. */
@Composable
fun Placeholder() {
    Box(Modifier.fillMaxWidth().height(48.dp).background(Color.DarkGray))
}
