/*
 * Collection-style helpers for plain Iterables. They wrap an iterator factory as an Iterable and
 * read a size only when the receiver is a Collection. They also flatten or unzip into freshly
 * built ArrayLists.
 */
package unnamed

/**
 * Every iterator() call invokes provider again, so repeated iteration works only if provider
 * returns a fresh iterator.
 */
public fun <T> iterableOf(provider: () -> Iterator<T>): Iterable<T> = object : Iterable<T> {
    override fun iterator(): Iterator<T> = provider()
}

public inline fun <T> Iterable<T>.sizeOrDefault(defaultValue: Int): Int =
    if (this is Collection<*>) this.size else defaultValue

public inline fun <T> Iterable<T>.sizeOrNull(): Int? =
    if (this is Collection<*>) this.size else null

public fun <T> Iterable<Iterable<T>>.flatten(): List<T> {
    val result = ArrayList<T>()
    for (element in this) {
        result.addAll(element)
    }
    return result
}

public fun <T, R> Iterable<Pair<T, R>>.unzip(): Pair<List<T>, List<R>> {
    // Inputs that are not Collections start with capacity 10, and the lists grow past that as
    // needed.
    val expectedSize = sizeOrDefault(10)
    val firsts = ArrayList<T>(expectedSize)
    val seconds = ArrayList<R>(expectedSize)
    for (pair in this) {
        firsts.add(pair.first)
        seconds.add(pair.second)
    }
    return Pair(firsts, seconds)
}
