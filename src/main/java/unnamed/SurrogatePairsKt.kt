/*
 * Tests whether two chars form a UTF-16 surrogate pair, high first.
 */
package unnamed

public fun isSurrogatePair(high: Char, low: Char): Boolean {
    return checkSurrogatePair(high, low)
}

public fun checkSurrogatePair(high: Char, low: Char): Boolean {
    return high.isHighSurrogate() && low.isLowSurrogate()
}
