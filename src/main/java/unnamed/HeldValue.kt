package unnamed

/** A value that a FlagHolder holds. */
interface HeldValue
