/*
 * Defines callbacks for HTTP/2 stream events, each keyed by stream id: incoming data, response
 * headers, request headers and stream errors. The companion provides NO_OP_LISTENER, one shared
 * instance that accepts everything. It consumes the data bytes, returns true from every Boolean
 * callback and ignores errors.
 */
package unnamed

import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

internal interface StreamListener {
    /** Receives incoming data of a stream. */
    @Throws(IOException::class)
    fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean

    /** Receives the response headers of a stream. */
    fun onHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean

    /** Receives the request headers of a stream. */
    fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean

    /** Receives the error code of a stream. */
    fun onStreamError(streamId: Int, errorCode: ErrorCode)

    companion object {
        // @JvmField exposes the shared listener as a static field to Java callers.
        @JvmField
        val NO_OP_LISTENER: StreamListener = NoOpStreamListener()

        class NoOpStreamListener : StreamListener {
            @Throws(IOException::class)
            override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean {
                // The bytes must still be read out: left unread, they would stay at the front of
                // source for the next reader.
                source.skip(byteCount.toLong())
                return true
            }

            override fun onHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean {
                return true
            }

            override fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean {
                return true
            }

            override fun onStreamError(streamId: Int, errorCode: ErrorCode) {
            }
        }
    }
}
