package unnamed

import androidx.compose.ui.unit.dp

/**
 * Carousel item sizes: the bounds of a small item and the size of the anchors beyond each edge.
 */
internal object CarouselSizes {
    val MinSmallItemSize = 40.dp
    val MaxSmallItemSize = 56.dp
    val AnchorSize = 10.dp
}
