package unnamed

/** Base of a set of callbacks, with the flags it is made with. */
open class BaseCallbacks(val flags: Int)
