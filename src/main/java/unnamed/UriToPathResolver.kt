package unnamed

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import com.welterex.audioeditor.MusicEditorApplication

/** Finds the file behind a picked Uri: a file Uri's own path, or the media store's path of a content Uri. */
class UriToPathResolver {

    /** The file's path, or null when the Uri names no file that can be read. */
    fun resolve(uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return try {
            MusicEditorApplication.applicationContext().contentResolver
                .query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
        } catch (e: Exception) {
            null
        }
    }
}
