package unnamed

/** NonceStore that takes nonces from NonceSource and accepts every nonce. */
object NonceProvider : NonceStore {
    override suspend fun getNonce(): String? {
        return NonceSource.fetch()
    }

    override suspend fun validateNonce(nonce: String): Boolean {
        return true
    }
}
