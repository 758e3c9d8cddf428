package unnamed

/**
 * Streams text in chunks.
 */
@ExperimentalApi
interface ChunkStreamer {
    /**
     * Streams chunks, passing each one to [consumeChunk].
     *
     * @param consumeChunk A callback that receives each chunk.
     */
    @ExperimentalApi
    fun streamChunks(consumeChunk: (String?) -> Unit)
}
