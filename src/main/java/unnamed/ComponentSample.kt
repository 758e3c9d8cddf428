package unnamed

import androidx.compose.runtime.Composable

/** One catalogue entry: its name and the content shown when it is picked. */
class ComponentSample(val name: String, val content: @Composable () -> Unit)
