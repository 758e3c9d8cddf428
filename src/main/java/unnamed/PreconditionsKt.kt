/*
 * Throws IllegalStateException or IllegalArgumentException when a condition is false; message
 * lambdas run only on failure. The throw helpers declare Unit but never return normally.
 */
package unnamed

fun check(value: Boolean) {
    if (!value) {
        throwIllegalState("Check failed.")
    }
}

fun checkLazy(value: Boolean, lazyMessage: () -> String) {
    if (!value) {
        throwIllegalState(lazyMessage())
    }
}

fun requireLazy(value: Boolean, lazyMessage: () -> String) {
    if (!value) {
        throwIllegalArgument(lazyMessage())
    }
}

public fun throwIllegalArgument(message: String) {
  throw IllegalArgumentException(message)
}

public fun throwIllegalState(message: String) {
  throw IllegalStateException(message)
}
