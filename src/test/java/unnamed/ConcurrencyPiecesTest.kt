package unnamed

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ConcurrencyPiecesTest {

    /** Producers on several threads and one consumer: every element comes out once, each producer's in order. */
    @Test
    fun queueDrainsWhatProducersOfferAcrossThreads() {
        val queue = LockFreeMpscQueue<IntArray>()
        val producers = 4
        val perProducer = 5_000
        val start = CountDownLatch(1)
        val threads = (0 until producers).map { p ->
            Thread {
                start.await()
                for (i in 0 until perProducer) assertTrue(queue.offer(intArrayOf(p, i)))
            }.apply { start() }
        }
        start.countDown()
        val next = IntArray(producers)
        var received = 0
        while (received < producers * perProducer) {
            val item = queue.poll() ?: continue
            assertEquals(next[item[0]], item[1])
            next[item[0]]++
            received++
        }
        threads.forEach { it.join() }
        assertNull(queue.poll())
    }

    /** A closed queue refuses new elements but still hands out the ones it holds, also after it has grown. */
    @Test
    fun closedQueueRefusesOffersAndKeepsItsElements() {
        val queue = LockFreeMpscQueue<Int>()
        for (i in 0 until 20) queue.offer(i)
        queue.close()
        assertTrue(queue.isClosed())
        assertFalse(queue.offer(99))
        assertEquals((0 until 20).toList(), generateSequence { queue.poll() }.toList())
    }

    @Test
    fun consumerResumesTheContinuationOnlyOnce() {
        val results = mutableListOf<Result<String>>()
        val continuation = object : Continuation<String> {
            override val context = EmptyCoroutineContext
            override fun resumeWith(result: Result<String>) { results += result }
        }
        val consumer = continuation.asConsumer()
        consumer.accept("first")
        consumer.accept("second")
        assertEquals(listOf(Result.success("first")), results)
    }

    @Test
    fun lazyValueComputesOnceAndDropsItsInitializer() {
        val calls = AtomicInteger()
        val lazy = onAttachedToWindow<Int, String> { calls.incrementAndGet(); "v$it" }
        assertEquals("v1", lazy.getValue(1))
        assertEquals("v1", lazy.getValue(2))
        assertEquals(1, calls.get())
        assertNull(lazy.initializer)
    }

    @Test
    fun frameTooBigCopyKeepsSizeAndChainsTheOriginal() {
        val original = FrameTooBigException(70_000)
        val copy = original.createCopy()
        assertEquals("Frame is too big: 70000", copy.message)
        assertSame(original, copy.cause)
    }
}
