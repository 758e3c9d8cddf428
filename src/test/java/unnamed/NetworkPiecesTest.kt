package unnamed

import io.reactivex.rxjava3.subscribers.TestSubscriber
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NetworkPiecesTest {

    /** The accept key of RFC 6455's example handshake; the nonce's surrounding blanks do not count. */
    @Test
    fun handshakeComputesTheAcceptKey() {
        assertEquals("s3pPLMBiTxaQ9kYGzzhZRbK+xOo=", computeAcceptKey(" dGhlIHNhbXBsZSBub25jZQ== "))
    }

    @Test
    fun neverFlowableOnlySubscribes() {
        val subscriber = TestSubscriber<Any>()
        NeverFlowable.INSTANCE.subscribe(subscriber)
        assertTrue(subscriber.hasSubscription())
        subscriber.assertNoValues().assertNoErrors().assertNotComplete()
    }

    /** The no-op listener consumes a stream's data, so the source moves past it. */
    @Test
    fun noOpStreamListenerSkipsTheData() {
        val source = Buffer().writeUtf8("headbody")
        assertTrue(StreamListener.NO_OP_LISTENER.onData(3, source, 4, false))
        assertEquals("body", source.readUtf8())
    }

    @Test
    fun rotateLeftWrapsTheTopBit() {
        assertEquals(3, 0x80000001.toInt().rotateLeft(1))
    }
}
