package unnamed

/** A value of type [T] merged by [merger], which gets the current and proposed values. */
open class MergeBase<T>(val merger: (current: T, proposed: T) -> T)
