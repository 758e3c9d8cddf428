@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.ui.Alignment as Hb
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale as kz0
import coil3.compose.AsyncImagePainter as Zv
import coil3.compose.ConstraintsSizeResolver as cx0
import coil3.compose.internal.AbstractContentPainterNode as Q0

internal class PainterNode(
    override val painter: Zv,
    alignment: Hb,
    contentScale: kz0,
    alpha: Float,
    colorFilter: ColorFilter?,
    clipToBounds: Boolean,
    contentDescription: String?,
    constraintSizeResolver: cx0?,
) : Q0(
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
