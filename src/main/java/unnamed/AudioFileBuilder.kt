/*
 * Turns a content Uri into an Audio record backed by a local copy. buildFromUri reads name, size,
 * MIME type and duration from one resolver query, then picks an extension from the name or else
 * the MIME type. It copies the stream into a cache file and reads the duration from that copy when
 * the query gave none. mimeTypeFor fills the MIME type from the extension when the query returned
 * none.
 */
package unnamed

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.File

object AudioFileBuilder {

    /* --------------------- Main builder --------------------- */

    fun buildFromUri(ctx: Context, uri: Uri): Audio? {
        Log.e("buildAudioFromUri", "buildAudioFromUri: ")
        val contentResolver = ctx.contentResolver
        var displayName: String? = null
        var sizeBytes = 0L
        var mimeType: String? = null
        var durationMs = 0L

        contentResolver.query(
            uri,
            arrayOf(
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Audio.Media.DURATION
            ),
            null, null, null
        )?.use { c ->
            if (c.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider omits name, size or MIME type.
                // Duration uses getColumnIndex, which returns -1 for a missing column, so the
                // duration then stays 0.
                val nameIdx = c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                val sizeIdx = c.getColumnIndexOrThrow(OpenableColumns.SIZE)
                val mimeIdx = c.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
                val durIdx  = c.getColumnIndex(MediaStore.Audio.Media.DURATION)
                displayName = c.getString(nameIdx)
                sizeBytes   = c.getLong(sizeIdx)
                mimeType    = c.getString(mimeIdx)
                durationMs  = if (durIdx >= 0) c.getLong(durIdx) else 0L
            }
        }

        val name = displayName
        val mime = mimeType

        // Takes the text after the last dot, lowercased, so "Song.MP3" gives "mp3". A null name or
        // one with no dot gives "", which falls through to the MimeTypeMap lookup and then to "".
        val byNameExt = name?.substringAfterLast('.', "")?.lowercase().orEmpty()
        val extension = when {
            byNameExt.isNotBlank() -> byNameExt
            !mime.isNullOrBlank() -> MimeTypeMap.getSingleton().getExtensionFromMimeType(mime).orEmpty()
            else -> ""
        }

        // externalCacheDir is null when shared storage is unavailable, so the internal cache is
        // used instead.
        val dir = ctx.externalCacheDir ?: ctx.cacheDir
        // only the last path segment of the name is used inside the cache directory
        val outputFile = File(dir, File(name ?: "audio_${System.currentTimeMillis()}").name)

        try {
            // A null stream skips the copy without failing. Any exception while opening or copying
            // makes the whole build return null.
            contentResolver.openInputStream(uri)?.use { input ->
                outputFile.outputStream().use { output -> input.copyTo(output) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        // A zero or negative query value triggers a metadata read of the copied file, which itself
        // returns 0 on failure.
        if (durationMs <= 0L) {
            durationMs = readDurationMs(outputFile.absolutePath)
        }

        val audio = Audio().apply {
            setName(name ?: outputFile.name)
            setPath(outputFile.absolutePath)
            setMimeType(mime ?: mimeTypeFor(extension))
            // the file length is read here but not stored
            if (sizeBytes <= 0L) outputFile.length()
            setDuration(durationMs.toInt())
            setExtension(extension)
            setTitle("")
            this.uri = uri.toString()
        }
        Log.e("buildAudioFromUri", "buildAudioFromUri: ${audio.updateDerived()}")

        return audio
    }

    /* --------------------- Helpers --------------------- */

    fun mimeTypeFor(ext: String): String = when (ext.lowercase()) {
        "m4a", "mp4", "alac" -> "audio/mp4"
        "aac"                -> "audio/aac"
        "mp3"                -> "audio/mpeg"
        "wav"                -> "audio/wav"
        "ogg"                -> "audio/ogg"
        "opus"               -> "audio/opus"
        "flac"               -> "audio/flac"
        else                 -> "audio/*"
    }

    /**
     * Returns the reported duration in milliseconds, or 0 when the key is missing, not numeric, or
     * the source can't be opened. release has its own catch, so a failure there can't replace the
     * result.
     */
    fun readDurationMs(path: String): Long {
        val mmr = MediaMetadataRetriever()
        return try {
            mmr.setDataSource(path)
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: 0L
        } catch (_: Exception) {
            0L
        } finally {
            try { mmr.release() } catch (_: Exception) {}
        }
    }
}
