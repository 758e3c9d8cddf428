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

    companion object {
        private val CUR_REF_UPDATER: AtomicReferenceFieldUpdater<LockFreeMpscQueue<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(
                LockFreeMpscQueue::class.java, Any::class.java, "curRef"
            )
    }
}
