package unnamed

/**
 * [MergeBase] for [Int] values, combining them with [merger].
 */
internal class IntMergingValue
/**
 * merger gets the current and proposed values and returns the one to keep.
 */
public constructor(merger: (current: Int, proposed: Int) -> Int) : MergeBase<Int>(merger)
