@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImagePainter
import coil3.compose.ConstraintsSizeResolver
import coil3.compose.internal.AbstractContentPainterNode

internal class PainterNode(
    override val painter: AsyncImagePainter,
    alignment: Alignment,
    contentScale: ContentScale,
    alpha: Float,
    colorFilter: ColorFilter?,
    clipToBounds: Boolean,
    contentDescription: String?,
    constraintSizeResolver: ConstraintsSizeResolver?,
) : AbstractContentPainterNode(
    alignment,
    contentScale,
    alpha,
    colorFilter,
    clipToBounds,
    contentDescription,
    constraintSizeResolver,
) {
    // Hands the node's scope to the painter, then starts it.
    override fun onAttach() {
        // The scope is assigned before onRemembered(), so the painter already has it when it starts.
        painter.scope = coroutineScope
        painter.onRemembered()
    }

    override fun onDetach() {
        painter.onForgotten()
    }

    override fun onReset() {
        painter._input = null
    }
}
