/*
 * Generic wrappers over standard list and map constructors, all deprecated at ERROR level, so any
 * call fails to compile and points to its ReplaceWith.
 */
package unnamed

@Deprecated("Will be dropped with new memory model enabled by default", ReplaceWith("mutableListOf<V>()"), level = DeprecationLevel.ERROR)
fun <V> newMutableList(): MutableList<V> {
    return mutableListOf<V>()
}

@Deprecated("Will be dropped with new memory model enabled by default", ReplaceWith("mutableListOf(values)"), level = DeprecationLevel.ERROR)
fun <T> mutableListOf2(vararg values: T): MutableList<T> {
    return values.toMutableList()
}

@Deprecated("Will be dropped with new memory model enabled by default", ReplaceWith("mutableMapOf()"), level = DeprecationLevel.ERROR)
fun <K, V> mutableMapWithCapacity(initialCapacity: Int = 8): MutableMap<K, V> {
    // LinkedHashMap keeps insertion order; the capacity only presizes the table.
    return LinkedHashMap<K, V>(initialCapacity)
}
