package unnamed

import java.util.Collections

/** NonceStore that takes nonces from NonceSource and accepts each one it handed out, once. */
object NonceProvider : NonceStore {
    private val issued = Collections.synchronizedSet(HashSet<String>())

    override suspend fun getNonce(): String? {
        return NonceSource.fetch().also { issued.add(it) }
    }

    override suspend fun validateNonce(nonce: String): Boolean {
        return issued.remove(nonce)
    }
}
