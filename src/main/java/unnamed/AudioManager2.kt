package unnamed

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import java.io.File

/**
 * The picker's shared state: the files picked so far, in the order they were picked, and the
 * loading of the device's audio or video list from the media store.
 */
class AudioManager2 private constructor() {

    private val selected = ArrayList<AudioFile>()

    fun add(audio: AudioFile) {
        selected.add(audio)
    }

    /** Drops every pick of the same file. */
    fun remove(audio: AudioFile) {
        selected.removeAll { it.path == audio.path }
    }

    fun isSelected(audio: AudioFile): Boolean = selected.any { it.path == audio.path }

    fun getSelectedCount(): Int = selected.size

    fun getSelectedAudios(): List<AudioFile> = selected.toList()

    fun getSelectedList(): ArrayList<AudioFile> = ArrayList(selected)

    fun clear() {
        selected.clear()
    }

    fun clearSelection() = clear()

    /**
     * The device's audio, or video, newest first. A blank query lists everything; otherwise only
     * the files whose title or file name holds the query, ignoring case.
     */
    fun loadAudios(context: Context, video: Boolean, query: String = ""): List<AudioFile> {
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.ARTIST
        )
        val list = ArrayList<AudioFile>()
        val cursor = try {
            context.contentResolver.query(
                collection, projection, null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC"
            )
        } catch (e: Exception) {
            null
        } ?: return list
        cursor.use { c ->
            while (c.moveToNext()) {
                val path = c.getString(1) ?: continue
                val name = c.getString(2) ?: File(path).name
                val audio = AudioFile().apply {
                    id = c.getLong(0).toString()
                    setPath(path)
                    setName(name)
                    title = c.getString(3)?.takeIf { it.isNotBlank() } ?: name.substringBeforeLast('.')
                    duration = c.getInt(4)
                    size = c.getLong(5)
                    mimeType = c.getString(6)
                    artist = c.getString(7)
                    uri = ContentUris.withAppendedId(collection, c.getLong(0)).toString()
                }
                list.add(audio.updateDerived())
            }
        }
        val text = query.trim()
        if (text.isEmpty()) return list
        return list.filter {
            it.title.contains(text, ignoreCase = true) || it.name.contains(text, ignoreCase = true)
        }
    }

    companion object {
        private val INSTANCE = AudioManager2()

        @JvmStatic
        fun getInstance(): AudioManager2 = INSTANCE
    }
}
