package unnamed

import coil.size.Size
import coil.size.SizeResolver

/**
 * Returns a new SizeResolver on every call; nothing is cached.
 */
public fun create(size: Size): SizeResolver = SizeResolver(size)
