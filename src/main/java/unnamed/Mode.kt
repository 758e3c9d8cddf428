/*
 * IndexedMode is private, so only these five instances of it exist, and without an equals override
 * they compare by reference.
 */
package unnamed

interface Mode {
    companion object {
        val default: Mode = IndexedMode(0)
        val first: Mode = IndexedMode(1)
        val second: Mode = IndexedMode(3)
        val third: Mode = IndexedMode(4)
        val fourth: Mode = IndexedMode(2)

        private class IndexedMode(val index: Int) : Mode
    }
}
