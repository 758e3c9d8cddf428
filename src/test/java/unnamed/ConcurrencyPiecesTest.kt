/*
 * Tests concurrency helpers directly, using real threads for the queue and coroutines for the
 * rest. The queue tests start several producers together and busy-poll from one consumer, checking
 * counts and per-producer order. The coroutine tests run on runBlocking's single thread or on the
 * unconfined dispatcher, so events happen in a known order. Assertions check which values survive
 * closing, repeated resumption or failure.
 */
package unnamed

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class ConcurrencyPiecesTest {

    /** Producers on several threads and one consumer: every element comes out once, each producer's in order. */
    @Test
    fun queueDrainsWhatProducersOfferAcrossThreads() {
        val queue = LockFreeMpscQueue<IntArray>()
        val producers = 4
        val perProducer = 5_000
        // The latch holds every producer until all have started, so their offers overlap.
        val start = CountDownLatch(1)
        val threads = (0 until producers).map { p ->
            Thread {
                start.await()
                for (i in 0 until perProducer) assertTrue(queue.offer(intArrayOf(p, i)))
            }.apply { start() }
        }
        start.countDown()
        // next[p] is the index expected next from producer p; 4 producers each sending 5,000 pairs
        // gives 20,000 to drain.
        val next = IntArray(producers)
        var received = 0
        while (received < producers * perProducer) {
            // An empty poll just retries, so the loop spins until every element has arrived.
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
        // The second accept must be ignored, since a continuation may be resumed only once.
        consumer.accept("first")
        consumer.accept("second")
        assertEquals(listOf(Result.success("first")), results)
    }

    @Test
    fun lazyValueComputesOnceAndDropsItsInitializer() {
        val calls = AtomicInteger()
        // The initializer takes the argument of the first getValue call, and later arguments are
        // ignored.
        val lazy = LazyValue<Int, String> { calls.incrementAndGet(); "v$it" }
        assertEquals("v1", lazy.getValue(1))
        assertEquals("v1", lazy.getValue(2))
        assertEquals(1, calls.get())
        assertNull(lazy.initializer)
    }

    @Test
    fun frameTooBigCopyKeepsSizeAndChainsTheOriginal() {
        val original = FrameTooBigException(70_000)
        val copy = original.createCopy()
        // The message carries the size, and the original becomes the copy's cause.
        assertEquals("Frame is too big: 70000", copy.message)
        assertSame(original, copy.cause)
    }

    /** What the block sends comes out of the channel, which closes when the block ends, or with its failure. */
    @Test
    fun channelCoroutineClosesItsChannelWhenItsBlockEnds() = runBlocking {
        // This coroutine is a child of runBlocking's job. The unlimited channel lets sends proceed
        // with no receiver waiting, and toList ends when the finished block closes the channel.
        val ok = ChannelBackedCoroutine<Int>(coroutineContext, Channel(Channel.UNLIMITED))
        ok.start(CoroutineStart.DEFAULT, ok) { send(1); send(2) }
        assertEquals(listOf(1, 2), ok.toList())

        // The added SupervisorJob replaces runBlocking's job as the parent, so this failure does
        // not fail the test; the second receive still sees it.
        val failing = ChannelBackedCoroutine<Int>(coroutineContext + SupervisorJob(), Channel(Channel.UNLIMITED))
        failing.start(CoroutineStart.DEFAULT, failing) { send(1); throw IllegalStateException("broken") }
        assertEquals(1, failing.receive())
        try {
            failing.receive()
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("broken", e.message)
        }
    }

    /** A failing child is handed to the callback and does not cancel the job or its other children. */
    @Test
    fun childCancellationJobOutlivesAFailingChild() {
        val seen = mutableListOf<Throwable>()
        val job = ChildCancellationJob(onChildCancellation = { seen += it })
        // Unconfined runs each launch inline, so results can be checked right after. The exception
        // handler takes the child failure so it is not reported as uncaught.
        val scope = CoroutineScope(job + Dispatchers.Unconfined + CoroutineExceptionHandler { _, _ -> })
        scope.launch { throw IllegalStateException("child") }
        // distinct allows the callback to see the same failure more than once.
        assertEquals(listOf("child"), seen.map { it.message }.distinct())
        assertTrue(job.isActive)
        var ran = false
        scope.launch { ran = true }
        assertTrue(ran)
    }

    /** Yielding lets the other coroutine of the same thread run, and a cancelled one cannot yield. */
    @Test
    fun yieldHandsTheThreadToTheNextCoroutine() = runBlocking {
        val order = mutableListOf<String>()
        launch { order += "a1"; yieldCoroutine(); order += "a2" }
        // Both coroutines run on runBlocking's one thread: a starts and yields to b, then b yields
        // back, so their steps interleave.
        launch { order += "b1"; yieldCoroutine(); order += "b2" }.join()
        assertEquals(listOf("a1", "b1", "a2", "b2"), order)
        // UNDISPATCHED runs the body at once; the coroutine cancels itself first, so the yield
        // must throw.
        val cancelled = launch(start = CoroutineStart.UNDISPATCHED) {
            cancel()
            try {
                yieldCoroutine()
                order += "yielded"
            } catch (e: kotlinx.coroutines.CancellationException) {
                order += "refused"
            }
        }
        cancelled.join()
        assertEquals("refused", order.last())
    }
}
