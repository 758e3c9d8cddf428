package unnamed

/**
 * The viewport that ItemsLayoutInfo describes.
 */
interface ViewportInfo
