package unnamed

/** Base of the unsigned int defaults: keeps the value it is given. */
open class UIntBase(val value: Int)
