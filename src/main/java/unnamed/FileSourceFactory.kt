@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.content.Context
import coil.annotation.ExperimentalCoilApi
import coil.decode.FileImageSource
import coil.decode.ImageSource
import coil.decode.SourceImageSource
import coil.util.safeCacheDir
import okio.BufferedSource
import okio.FileSystem
import okio.Path
import java.io.Closeable
import java.io.File

/**
 * The cache directory is passed as a lambda, so the context is only queried when the source
 * invokes it.
 */
@JvmName("create")
fun createImageSource(source: BufferedSource, context: Context): ImageSource =
    SourceImageSource(source, { cacheDirectory(context) }, null)

@JvmName("create")
@ExperimentalCoilApi
fun createImageSource(
    source: BufferedSource,
    context: Context,
    metadata: ImageSource.Metadata? = null
): ImageSource =
    SourceImageSource(source, { cacheDirectory(context) }, metadata)

/**
 * The fixed File is wrapped in a lambda to fit the same constructor parameter.
 */
@JvmName("create")
fun createImageSource(source: BufferedSource, file: File): ImageSource =
    SourceImageSource(source, { file }, null)

@JvmName("create")
@ExperimentalCoilApi
fun createImageSource(
    source: BufferedSource,
    file: File,
    metadata: ImageSource.Metadata? = null
): ImageSource =
    SourceImageSource(source, { file }, metadata)

@JvmName("create")
fun createImageSource(
    file: Path,
    fileSystem: FileSystem = FileSystem.SYSTEM,
    diskCacheKey: String? = null,
    closeable: Closeable? = null,
): ImageSource {
    // Identical to the experimental overload below except that metadata is always null.
    return FileImageSource(file, fileSystem, diskCacheKey, closeable, null)
}

/**
 * Create a [FileImageSource] that reads data from a [Path].
 *
 * @param file The file.
 * @param fileSystem The file system that contains [file].
 * @param diskCacheKey The key to use when reading/writing the file to the disk cache.
 * @param closeable An optional [Closeable] handed to the source.
 * @param metadata An optional metadata value for the source.
 */
@JvmName("create")
@ExperimentalCoilApi
fun createImageSource(
    file: Path,
    fileSystem: FileSystem = FileSystem.SYSTEM,
    diskCacheKey: String? = null,
    closeable: Closeable? = null,
    metadata: ImageSource.Metadata? = null,
): ImageSource {
    return FileImageSource(file, fileSystem, diskCacheKey, closeable, metadata)
}

private fun cacheDirectory(context: Context) = context.safeCacheDir
