package unnamed

/**
 * Returns a new zC4 on every call; nothing is cached.
 */
public fun create(size: Vo5): kp5 = zC4(size)
