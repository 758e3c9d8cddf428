package unnamed

/** Hands out nonces and tells whether a nonce is accepted. */
interface NonceStore {
    suspend fun getNonce(): String?

    suspend fun validateNonce(nonce: String): Boolean
}
