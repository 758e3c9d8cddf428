package unnamed

/**
 * Where a selection handle's point sits on the handle.
 */
enum class HandleAnchor { Left, Middle, Right }
