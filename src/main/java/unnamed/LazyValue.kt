package unnamed

/**
 * The parameter only matters on the first call that computes the value; later calls ignore it.
 */
class LazyValue<P, R>(initializer: (P) -> R) {

    @JvmField
    var initializer: ((P) -> R)? = initializer

    @JvmField
    var value: Any? = Uninitialized.INSTANCE

    fun getValue(parameter: P): R {
        val currentValue = value
        if (currentValue !== Uninitialized.INSTANCE) {
            @Suppress("UNCHECKED_CAST")
            return currentValue as R
        }

        synchronized(this) {
            // Another thread may have computed the value while this one waited for the lock
            val lockedValue = value
            if (lockedValue !== Uninitialized.INSTANCE) {
                @Suppress("UNCHECKED_CAST")
                return lockedValue as R
            }

            val typedValue = initializer!!(parameter)
            value = typedValue
            // Dropped after use so captured references can be freed. Never null while value is
            // uninitialized.
            initializer = null
            return typedValue
        }
    }

    // Marks a value that is not computed yet; null can be a computed value.
    private enum class Uninitialized { INSTANCE }
}
