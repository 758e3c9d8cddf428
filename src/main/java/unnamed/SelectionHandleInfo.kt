package unnamed

import androidx.compose.ui.geometry.Offset

/**
 * Describes one selection handle.
 *
 * @property handle the type of the selection handle.
 * @property position the position of the handle.
 * @property anchor the anchor point of the selection handle.
 * @property visible whether the handle should be shown.
 */
data class SelectionHandleInfo(
    val handle: SelectionHandleType,
    val position: Offset,
    val anchor: HandleAnchor,
    val visible: Boolean
)
