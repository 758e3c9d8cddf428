package unnamed

/**
 * What a TextInputSession reports back after setText.
 */
internal interface TextInputResult
