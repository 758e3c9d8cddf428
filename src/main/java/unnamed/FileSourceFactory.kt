@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.content.Context
import coil.annotation.ExperimentalCoilApi as ExperimentalImageApi
import coil.decode.FileImageSource as FileImageDataSource
import coil.decode.ImageSource as ImageDataSource
import coil.decode.SourceImageSource as StreamImageDataSource
import coil.util.safeCacheDir
import okio.BufferedSource as DataSource
import okio.FileSystem as FileSystemAccess
import okio.Path as FilePath
import java.io.Closeable
import java.io.File

/**
 * The cache directory is passed as a lambda, so the context is only queried when the source
 * invokes it.
 */
@JvmName("create")
fun createImageSource(source: DataSource, context: Context): ImageDataSource =
    StreamImageDataSource(source, { cacheDirectory(context) }, null)

@JvmName("create")
@ExperimentalImageApi
fun createImageSource(
    source: DataSource,
    context: Context,
    metadata: ImageDataSource.Metadata? = null
): ImageDataSource =
    StreamImageDataSource(source, { cacheDirectory(context) }, metadata)

/**
 * The fixed File is wrapped in a lambda to fit the same constructor parameter.
 */
@JvmName("create")
fun createImageSource(source: DataSource, file: File): ImageDataSource =
    StreamImageDataSource(source, { file }, null)

@JvmName("create")
@ExperimentalImageApi
fun createImageSource(
    source: DataSource,
    file: File,
    metadata: ImageDataSource.Metadata? = null
): ImageDataSource =
    StreamImageDataSource(source, { file }, metadata)

@JvmName("create")
fun createImageSource(
    file: FilePath,
    fileSystem: FileSystemAccess = FileSystemAccess.SYSTEM,
    diskCacheKey: String? = null,
    closeable: Closeable? = null,
): ImageDataSource {
    // Identical to the experimental overload below except that metadata is always null.
    return FileImageDataSource(file, fileSystem, diskCacheKey, closeable, null)
}

/**
 * Create a [FileImageDataSource] that reads data from a [FilePath].
 *
 * @param file The file.
 * @param fileSystem The file system that contains [file].
 * @param diskCacheKey The key to use when reading/writing the file to the disk cache.
 * @param closeable An optional [Closeable] handed to the source.
 * @param metadata An optional metadata value for the source.
 */
@JvmName("create")
@ExperimentalImageApi
fun createImageSource(
    file: FilePath,
    fileSystem: FileSystemAccess = FileSystemAccess.SYSTEM,
    diskCacheKey: String? = null,
    closeable: Closeable? = null,
    metadata: ImageDataSource.Metadata? = null,
): ImageDataSource {
    return FileImageDataSource(file, fileSystem, diskCacheKey, closeable, metadata)
}

private fun cacheDirectory(context: Context) = context.safeCacheDir
