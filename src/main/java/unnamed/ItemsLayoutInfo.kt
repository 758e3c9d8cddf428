package unnamed

import androidx.compose.ui.unit.IntSize

/**
 * Information about the current layout: the viewport and the currently visible items.
 */
interface ItemsLayoutInfo {
    val viewportInfo: ViewportInfo

    /**
     * The size of the viewport.
     */
    val viewportSize: IntSize

    /**
     * The main axis start offset of the viewport.
     */
    val viewportStartOffset: Int

    /**
     * The main axis end offset of the viewport.
     */
    val viewportEndOffset: Int

    /**
     * The total count of items.
     */
    val totalItemsCount: Int

    val beforeContentPadding: Int

    val afterContentPadding: Int

    /**
     * The currently visible items.
     */
    val visibleItemsInfo: List<ItemInfo>

    val isFullyVisible: Boolean

    val verticalArrangementSpacing: Int

    val horizontalArrangementSpacing: Int
}
