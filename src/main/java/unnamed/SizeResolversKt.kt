package unnamed

/**
 * Builds a new yC4 around size on every call; nothing is cached.
 */
fun toSizeResolver(size: Wo5): jp5 {
    return yC4(size)
}
