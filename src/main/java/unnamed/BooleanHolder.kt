/*
 * Keeps one Boolean in an AtomicBoolean so reads and writes are atomic across threads.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean

class BooleanHolder(initialValue: Boolean) {
    private val flag = AtomicBoolean(initialValue)

    fun getFlag(): Boolean = flag.get()
    fun setFlag(value: Boolean) { flag.set(value) }
}
