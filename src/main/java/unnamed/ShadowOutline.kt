package unnamed

import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.shadow.Shadow

/**
 * A shadow together with the outline of the shape that casts it.
 */
internal class ShadowOutline(val shadow: Shadow, val outline: Outline)
