package unnamed

/** Holds a flag, for values of type [T]. */
open class FlagHolder<T>(val flag: Boolean)
