package unnamed

/**
 * Which selection handle a SelectionHandleInfo describes.
 */
enum class SelectionHandleType { Cursor, SelectionStart, SelectionEnd }
