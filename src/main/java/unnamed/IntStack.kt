/*
 * Growable IntArray used as a stack of ints: pushSnake appends three values, pushRange appends
 * four, and pop and get read one int at a time. sort reorders the contents as triples, ascending
 * by first value and then by second, with an in-place quicksort over triple start indices.
 */
package unnamed

internal class IntStack(initialCapacity: Int) {
    private var data = IntArray(initialCapacity)
    var size = 0
        private set

    fun isNotEmpty(): Boolean {
        return size != 0
    }

    fun pop(): Int {
        size--
        return data[size]
    }

    private fun grow(): IntArray {
        val new = data.copyOf(data.size * 2)
        data = new
        return new
    }

    private fun comparePairs(indexA: Int, indexB: Int): Boolean {
        // True when triple A sorts at or before triple B; only the first two ints of each triple
        // are compared.
        return data[indexA] < data[indexB] || (data[indexA] == data[indexB] && data[indexA + 1] <= data[indexB + 1])
    }

    private fun swapTriple(i: Int, j: Int) {
        data.swap(i, j)
        data.swap(i + 1, j + 1)
        data.swap(i + 2, j + 2)
    }

    private fun partition(start: Int, end: Int, elSize: Int): Int {
        var i = start - elSize
        for (j in start until end step elSize) {
            if (comparePairs(j, end)) {
                i += elSize
                swapTriple(i, j)
            }
        }
        // Moves the pivot triple just after the last triple that compared at or below it and
        // returns that index.
        swapTriple(i + elSize, end)
        return i+elSize
    }

    private fun sortRange(start: Int, end: Int, elSize: Int) {
        if (start < end) {
            val pivot = partition(start, end, elSize)
            sortRange(start, pivot-elSize, elSize)
            sortRange(pivot+elSize, end, elSize)
        }
    }

    fun sort() {
        val elSize = 3
        // A size such as 7 would leave a partial triple, so it throws before sorting.
        if (size % elSize != 0) {
            error("Array size not a multiple of $elSize")
        }
        val len = size
        if (len > elSize) {
            // For size 9 the triples start at 0, 3 and 6, so the range passed is 0 to 6.
            sortRange(0, len - elSize, elSize)
        }
    }

    operator fun get(index: Int) = data[index]

    fun pushSnake(i: Int, j: Int, snake: Int) {
        if (size + 3 >= data.size) {
            grow()
        }
        // With i = 2, j = 5 and snake = 3 this stores 5, 8, 3.
        data[size] = i + snake
        data[size + 1] = j + snake
        data[size + 2] = snake
        size += 3
    }

    fun pushRange(oldStart: Int, oldEnd: Int, newStart: Int, newEnd: Int) {
        if (size + 4 >= data.size) {
            grow()
        }
        data[size] = oldStart
        data[size + 1] = oldEnd
        data[size + 2] = newStart
        data[size + 3] = newEnd
        size += 4
    }
}

private fun IntArray.swap(i: Int, j: Int) {
    val tmp = this[i]
    this[i] = this[j]
    this[j] = tmp
}
