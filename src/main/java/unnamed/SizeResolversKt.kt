package unnamed

import coil3.size.Size
import coil3.size.SizeResolver

/**
 * Builds a new SizeResolver around size on every call; nothing is cached.
 */
fun toSizeResolver(size: Size): SizeResolver {
    return SizeResolver(size)
}
