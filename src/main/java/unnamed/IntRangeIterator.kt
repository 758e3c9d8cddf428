/*
 * Steps from first toward last by step, upward or downward by its sign, and yields last as the
 * final value.
 */
package unnamed

import java.util.NoSuchElementException

class IntRangeIterator(
    first: Int,
    private val last: Int,
    val step: Int
) : IntIterator() {
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * An empty range sets next to last so that nextInt throws, for example first 5, last 1, step
     * 1.
     */
    private var next: Int = if (hasNext) first else last

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
