package unnamed

import android.util.Base64
import java.security.SecureRandom

/** Makes nonces: 16 random bytes, URL-safe Base64 without padding. */
object NonceSource {
    private val random = SecureRandom()

    fun fetch(): String {
        val bytes = ByteArray(16)
        random.nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
