package unnamed

/**
 * Both values are computed once, on first access to this object.
 */
object SpacingTokens {
    val small: Long = v16.m(12)
    val large: Long = v16.m(112)
}
