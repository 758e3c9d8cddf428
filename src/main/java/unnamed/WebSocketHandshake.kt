package unnamed
import io.ktor.util.encodeBase64
import io.ktor.util.sha1

import java.security.NoSuchAlgorithmException

/**
 * GUID appended to the client's nonce when computing the WebSocket accept key.
 */
const val WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"

/**
 * @return `base64(SHA-1(`[nonce]`.trim() + `[WEBSOCKET_GUID]`))`
 *
 * @throws NoSuchAlgorithmException
 */
@Throws(NoSuchAlgorithmException::class)
internal fun computeAcceptKey(nonce: String): String {
    // ISO_8859_1 maps each char to one byte; trimming keeps surrounding whitespace from changing
    // the key.
    return sha1((nonce.trim() + WEBSOCKET_GUID).toByteArray(Charsets.ISO_8859_1)).encodeBase64()
}
