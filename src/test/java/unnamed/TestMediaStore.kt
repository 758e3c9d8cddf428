package unnamed

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The phone's media store for tests: one table for audio and one for video, filled the way the
 * media scanner fills them, and the files themselves made by ffmpeg.
 */
class TestMediaStore : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        for (table in listOf("audio", "video")) {
            db.execSQL(
                "CREATE TABLE $table (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, " +
                    "title TEXT, duration INTEGER, _size INTEGER, mime_type TEXT, artist TEXT, date_added INTEGER)"
            )
        }
        return true
    }

    /** Closes the database at the end of a test, so that no connection is left for the finalizer. */
    override fun shutdown() = db.close()

    private fun table(uri: Uri) = if (uri.pathSegments.contains("video")) "video" else "audio"

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val id = uri.lastPathSegment?.toLongOrNull()
        return if (id != null) db.query(table(uri), projection, "_id = ?", arrayOf(id.toString()), null, null, sort)
        else db.query(table(uri), projection, selection, args, null, null, sort)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insert(table(uri), null, values))

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        fun install(): TestMediaStore = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)

        /** Makes a file of [seconds] with ffmpeg (a tone, or a test picture for .mp4). */
        fun ffmpeg(file: File, seconds: Int): File {
            val input = if (file.name.endsWith(".mp4"))
                listOf("-f", "lavfi", "-i", "testsrc=duration=$seconds:size=64x64:rate=10", "-c:v", "mpeg4")
            else listOf("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds")
            val p = ProcessBuilder(listOf("/usr/bin/ffmpeg", "-y", "-loglevel", "error") + input + file.path)
                .redirectErrorStream(true).start()
            p.inputStream.readBytes()
            check(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0 && file.length() > 0) { "ffmpeg failed" }
            return file
        }

        /** Adds the file as the scanner would: path, file name, duration, size and date. */
        fun scan(file: File, durationMs: Int, addedSeconds: Long, video: Boolean = false): Uri {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.path)
                put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                put(MediaStore.MediaColumns.DURATION, durationMs)
                put(MediaStore.MediaColumns.SIZE, file.length())
                put(MediaStore.MediaColumns.DATE_ADDED, addedSeconds)
            }
            val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            return org.robolectric.RuntimeEnvironment.getApplication().contentResolver.insert(collection, values)!!
        }
    }
}
