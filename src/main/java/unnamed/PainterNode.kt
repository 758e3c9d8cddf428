package unnamed

import androidx.compose.ui.graphics.ColorFilter

internal class PainterNode(
    val painter: Zv,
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
    override fun D9(): a44 = painter

    // Hands the node's scope to the painter, then starts it.
    override fun f9() {
        // The scope is assigned before f(), so the painter already has it when it starts.
        painter.o = R8()
        painter.f()
    }

    override fun g9() {
        painter.q()
    }

    override fun h9() {
        painter.Q(null)
    }
}
