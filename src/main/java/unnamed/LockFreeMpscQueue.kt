package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Queue built on a replaceable Segment. When a segment reports it can no longer serve an
 * operation, it is swapped for its copy() and the operation is retried on the copy.
 */
class LockFreeMpscQueue<E : Any> {
    @Volatile
    private var curRef: Any = Segment<E>(8)

    fun offer(element: E): Boolean {
        while (true) {
            val curRef = this.curRef as Segment<E>
            // tryAdd result: 0 added, 1 retry on the replaced segment, 2 rejected
            when (curRef.tryAdd(element)) {
                0 -> return true
                1 -> {
                    // The CAS only replaces the segment read above. If another thread has already
                    // swapped it, the failure is harmless, and the loop rereads curRef.
                    CUR_REF_UPDATER.compareAndSet(this, curRef, curRef.copy())
                    continue
                }

                2 -> return false
            }
        }
    }

    fun poll(): E? {
        while (true) {
            val curRef = this.curRef as Segment<E>
            val r = curRef.take()
            // EMPTY is a sentinel distinct from null. It moves poll on to a copy of the segment
            // and retries. Any other result, including null, is returned as is.
            if (r === Segment.EMPTY) {
                CUR_REF_UPDATER.compareAndSet(this, curRef, curRef.copy());
                continue
            }

            return r as E?
        }
    }

    fun close() {
        while (true) {
            val curRef = this.curRef as Segment<E>
            if (curRef.tryClose()) {
                return
            }
            // tryClose refused on this segment, so it is swapped for its copy and closing is
            // retried there.
            CUR_REF_UPDATER.compareAndSet(this, curRef, curRef.copy())
        }
    }

    fun isClosed(): Boolean {
        val curRef = this.curRef as Segment<E>
        return curRef.isClosed()
    }

    /**
     * One fixed-size ring of the queue. When it is full it freezes: adds answer 1 and takes
     * answer EMPTY, and copy() hands the remaining elements, in order, to a ring twice as large.
     * Each call holds the ring's monitor only for its few steps.
     */
    private class Segment<E : Any>(private val capacity: Int) {
        private val items = arrayOfNulls<Any>(capacity)
        private var head = 0
        private var size = 0
        private var frozen = false
        private var closed = false
        private var next: Segment<E>? = null

        @Synchronized
        fun tryAdd(element: E): Int {
            if (closed) return 2
            if (size == capacity) frozen = true
            if (frozen) return 1
            items[(head + size) % capacity] = element
            size++
            return 0
        }

        @Synchronized
        fun take(): Any? {
            if (frozen) return EMPTY
            if (size == 0) return null
            val element = items[head]
            items[head] = null
            head = (head + 1) % capacity
            size--
            return element
        }

        @Synchronized
        fun tryClose(): Boolean {
            if (frozen) return false
            closed = true
            return true
        }

        @Synchronized
        fun isClosed(): Boolean = closed

        // The same copy is returned to every caller, so racing threads agree on the next ring.
        @Synchronized
        fun copy(): Segment<E> {
            frozen = true
            next?.let { return it }
            val copy = Segment<E>(capacity * 2)
            for (i in 0 until size) copy.items[i] = items[(head + i) % capacity]
            copy.size = size
            copy.closed = closed
            next = copy
            return copy
        }

        companion object {
            val EMPTY = Any()
        }
    }

    companion object {
        private val CUR_REF_UPDATER: AtomicReferenceFieldUpdater<LockFreeMpscQueue<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(
                LockFreeMpscQueue::class.java, Any::class.java, "curRef"
            )
    }
}
