/*
 * Lets Coil load images from an in-memory ByteBuffer. The factory builds one fetcher per request,
 * and fetch copies the buffer's bytes into an okio Buffer that is served as the image source.
 */
package unnamed

import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options
import java.nio.ByteBuffer
import okio.Buffer

internal class ByteBufferFetcher(
    private val data: ByteBuffer,
    private val options: Options,
) : Fetcher {

    override suspend fun fetch(): FetchResult? {
        val source = Buffer()
        try {
            // Copying moves the ByteBuffer's position up to its limit, so the finally block
            // rewinds it to 0, even if the copy fails, letting a later fetch read the same bytes
            // again.
            source.write(data)
        } finally {
            data.position(0)
        }
        // No MIME type is given, so the decoder must work out the format from the bytes.
        return SourceResult(
            source = ImageSource(source, options.context),
            mimeType = null,
            dataSource = DataSource.MEMORY,
        )
    }

    class Factory : Fetcher.Factory<ByteBuffer> {

        override fun create(
            data: ByteBuffer,
            options: Options,
            imageLoader: ImageLoader,
        ): Fetcher {
            return ByteBufferFetcher(data, options)
        }
    }
}
