/*
 * Checks seven small Android and library helpers, one per test: a lifecycle-bound service, a
 * retargetable buffered output stream, a regex annotation validator, a rollouts state compared
 * with the library's own, a queued message handler with a time budget, an API-level view wrapper
 * factory and a dispatcher for recycler adapter callbacks. The field calls is written only by the
 * two adapter classes used in the last test. Robolectric supplies the looper, views and service
 * controller that these helpers run against.
 */
package unnamed

import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.interop.rollouts.RolloutAssignment
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState as LibraryRolloutsState
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import javax.annotation.meta.When
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AndroidPiecesTest {

    /** The service's lifecycle follows the calls the system makes. */
    @Test
    fun serviceLifecycleFollowsTheSystemCalls() {
        // create() should bring the lifecycle to CREATED, startCommand to STARTED and destroy to
        // DESTROYED.
        val controller = Robolectric.buildService(LifecycleBoundService::class.java).create()
        val service = controller.get()
        assertEquals(Lifecycle.State.CREATED, service.lifecycle.currentState)
        controller.startCommand(0, 1)
        assertEquals(Lifecycle.State.STARTED, service.lifecycle.currentState)
        controller.destroy()
        assertEquals(Lifecycle.State.DESTROYED, service.lifecycle.currentState)
    }

    @Test
    fun bufferedStreamResetsOnlyAfterClose() {
        val first = ByteArrayOutputStream()
        val stream = ResettableBufferedOutputStream(first)
        stream.write(1)
        // Retargeting while the stream is still open must throw.
        assertThrows(IllegalStateException::class.java) { stream.reset(ByteArrayOutputStream()) }
        stream.close()
        // Closing flushed the one buffered byte to the first target.
        assertEquals(1, first.size())
        val second = ByteArrayOutputStream()
        // After close, reset points the stream at a new target that receives later writes.
        stream.reset(second)
        stream.write(byteArrayOf(2, 3))
        stream.close()
        assertEquals(listOf<Byte>(2, 3), second.toByteArray().toList())
    }

    /** A failing flush is the error thrown, and the stream underneath is closed all the same. */
    @Test
    fun bufferedStreamClosesTheTargetWhenFlushFails() {
        var closed = false
        val failing = object : OutputStream() {
            // Every write fails, so flushing during close throws "flush", and closing the target
            // also throws.
            override fun write(b: Int) = throw IOException("flush")
            override fun close() { closed = true; throw IOException("close") }
        }
        val stream = ResettableBufferedOutputStream(failing)
        stream.write(1)
        val error = assertThrows(IOException::class.java) { stream.close() }
        // The flush error is the one that surfaces, not the later "close" error.
        assertEquals("flush", error.message)
        assertEquals(true, closed)
    }

    @Test
    fun regexValidatorNeedsAWholeMatch() {
        // Reads the annotation from the Java field behind code.
        val annotation = Annotated::class.java.getDeclaredField("code").getAnnotation(MatchesRegex::class.java)
        // "ab12" matches the whole pattern and gives ALWAYS; "ab12x" matches only a prefix and
        // gives NEVER.
        assertEquals(When.ALWAYS, MatchesRegex.Validator().forConstantValue(annotation, "ab12"))
        assertEquals(When.NEVER, MatchesRegex.Validator().forConstantValue(annotation, "ab12x"))
    }

    class Annotated(@JvmField @field:MatchesRegex("[a-z]+[0-9]+") val code: String)

    /** Equal to the library's own state when the assignments are equal. */
    @Test
    fun rolloutsStateEqualsTheLibrarysStateWithTheSameSet() {
        val assignment = RolloutAssignment.builder().setRolloutId("r").setVariantId("v")
            .setParameterKey("k").setParameterValue("p").setTemplateVersion(1).build()
        /**
         * Equality rests on the set of assignments: it holds against the library's state and
         * against a state built from a different set class.
         */
        val ours = RolloutsState(setOf(assignment))
        assertEquals(ours, LibraryRolloutsState.create(setOf(assignment)))
        assertEquals(ours, RolloutsState(hashSetOf(assignment)))
    }

    /** Queued events arrive in order; once a pass has used its time budget the rest waits for the next pass. */
    @Test
    fun handlerDeliversQueuedEventsWithinItsTimeBudget() {
        val delivered = mutableListOf<Any>()
        val looper = shadowOf(Looper.getMainLooper())
        // Drains start-up work first, so that runOneTask runs the handler's own message.
        looper.idle() // the app's own start-up work goes first
        // With a budget of 0, the test expects each pass to deliver one event and leave the rest
        // for later passes.
        val handler = QueuedMessageHandler({ delivered += it.event }, Looper.getMainLooper(), 0)
        val subscriber = object : SubscriberEntry {}
        listOf("a", "b", "c").forEach { handler.enqueue(subscriber, it) }
        looper.runOneTask()
        assertEquals(listOf("a"), delivered)
        looper.idle()
        assertEquals(listOf("a", "b", "c"), delivered)
        // Once the queue is empty, the handler must no longer be scheduled.
        assertFalse(handler.scheduled)
    }

    /** On API 34 and above the API 34 form is made; a replaced factory serves every later wrap. */
    @Test
    fun wrapFollowsTheApiLevelAndTheReplacedFactory() {
        val view = View(ApplicationProvider.getApplicationContext())
        assertTrue(wrap(view) is ViewWrapperApi34)
        val legacy = LegacyViewWrapper(view)
        // replaceFactory returns the factory it replaced, which is restored in finally so that
        // later wraps use the original factory again.
        val previous = replaceFactory { legacy }
        try {
            assertSame(legacy, wrap(view))
        } finally {
            replaceFactory(previous)
        }
    }

    private val calls = mutableListOf<String>()

    /**
     * Records the two plain adapter callbacks; a failed recycle returns true.
     */
    private open inner class PlainAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 0
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = throw UnsupportedOperationException()
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder) = true.also { calls += "plain failed" }
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) { calls += "plain recycled" }
    }

    /**
     * Adds the WindowAwareAdapter callbacks that take the extra int; a failed recycle returns
     * false.
     */
    private inner class WindowAdapter : PlainAdapter(), WindowAwareAdapter {
        override fun onFailedToRecycle(holder: RecyclerView.ViewHolder, i: Int) = false.also { calls += "window failed $i" }
        override fun onAttached(holder: RecyclerView.ViewHolder, i: Int) { calls += "window attached $i" }
        override fun onDetached(holder: RecyclerView.ViewHolder, i: Int) { calls += "window detached $i" }
    }

    /** The extra int goes only to adapters that take it; recycling asks for the other interface. */
    @Test
    fun dispatchHandsTheIntOnlyToAdaptersThatTakeIt() {
        val holder = object : RecyclerView.ViewHolder(View(ApplicationProvider.getApplicationContext())) {}
        // The plain adapter gets no int, and its true result is passed back; the window adapter
        // gets 2 and returns false.
        assertTrue(RecyclerAdapterDispatch.dispatchFailedToRecycle(PlainAdapter(), holder, 1))
        assertFalse(RecyclerAdapterDispatch.dispatchFailedToRecycle(WindowAdapter(), holder, 2))
        RecyclerAdapterDispatch.dispatchViewAttached(WindowAdapter(), holder, 3)
        // Recycling on a WindowAdapter is expected to reach the plain onViewRecycled.
        RecyclerAdapterDispatch.dispatchViewRecycled(WindowAdapter(), holder, 4)
        // The recorded calls in order show which callback each dispatch reached.
        assertEquals(listOf("plain failed", "window failed 2", "window attached 3", "plain recycled"), calls)
    }
}
