/*
 * Wraps the given array in an ArrayIterator and returns it as a plain Iterator.
 */
package unnamed

public fun <T> arrayIterator(array: Array<T>): Iterator<T> {
    return ArrayIterator(array)
}
