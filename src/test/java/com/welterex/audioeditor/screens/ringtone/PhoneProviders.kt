package com.welterex.audioeditor.screens.ringtone

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * The phone's contacts and media providers, as far as the ringtone screens use them: one SQLite
 * table each. The media provider keeps each row's bytes in the file named by its _data column.
 */
object PhoneProviders {
    lateinit var media: MediaProvider
    private lateinit var contacts: ContactsProvider

    fun install(root: File) {
        contacts = Robolectric.setupContentProvider(ContactsProvider::class.java, "com.android.contacts")
        // RingtoneManager adds the user id to media Uris ("0@media").
        media = Robolectric.setupContentProvider(MediaProvider::class.java, "media;0@media")
        media.root = root
    }

    /** Closes both databases at the end of a test, so that no connection is left for the finalizer. */
    fun close() {
        contacts.shutdown()
        media.shutdown()
    }

    /** A real audio file: [seconds] of a sine tone, encoded by ffmpeg. */
    fun makeTone(dir: File, name: String, seconds: Int): File {
        val out = File(dir, name)
        val p = ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
            "sine=frequency=440:duration=$seconds", out.absolutePath).redirectErrorStream(true).start()
        check(p.waitFor() == 0) { p.inputStream.bufferedReader().readText() }
        return out
    }

    /** The length of an audio file in seconds, as ffprobe reads it. */
    fun durationOf(file: File): Double {
        val p = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
            "default=nw=1:nk=1", file.absolutePath).start()
        val out = p.inputStream.bufferedReader().readText().trim()
        p.waitFor()
        return out.toDouble()
    }
}

abstract class TableProvider(private val table: String, private val schema: String) : ContentProvider() {
    lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE $table ($schema)")
        return true
    }

    override fun shutdown() = db.close()

    /** The rows that a Uri names, with the caller's selection added. */
    open fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String, Array<String>> {
        val id = uri.lastPathSegment?.toLongOrNull()
        val parts = listOfNotNull(id?.let { "_id=?" }, selection?.let { "($it)" })
        return (parts.joinToString(" AND ").ifEmpty { "1" }) to (listOfNotNull(id?.toString()) + args.orEmpty()).toTypedArray()
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val (w, a) = where(uri, selection, args)
        return db.query(table, projection, w, a, null, null, sort)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insertOrThrow(table, null, values))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        val (w, a) = where(uri, selection, args)
        return db.update(table, values, w, a)
    }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val (w, a) = where(uri, selection, args)
        return db.delete(table, w, a)
    }

    override fun getType(uri: Uri): String? = null
}

class ContactsProvider : TableProvider("contacts", "_id INTEGER PRIMARY KEY, display_name TEXT, custom_ringtone TEXT")

class MediaProvider : TableProvider(
    "audio",
    "_id INTEGER PRIMARY KEY, volume TEXT, _data TEXT, _display_name TEXT, title TEXT, title_key TEXT, " +
        "mime_type TEXT, relative_path TEXT, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, " +
        "is_notification INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0"
) {
    lateinit var root: File

    private fun volume(uri: Uri) = if (uri.pathSegments[0] == "internal") "internal" else "external"

    override fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String, Array<String>> {
        val (w, a) = super.where(uri, selection, args)
        return "volume=? AND $w" to arrayOf(volume(uri), *a)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val v = ContentValues(values)
        v.put("volume", volume(uri))
        val name = v.getAsString("_display_name")
        if (v.getAsString("title") == null) v.put("title", name.substringBeforeLast('.'))
        if (v.getAsString("_data") == null) {
            val dir = File(root, v.getAsString("relative_path") ?: "Music").apply { mkdirs() }
            v.put("_data", File(dir, "${System.nanoTime()}_$name").absolutePath)
        }
        val base = Uri.parse("content://media/${uri.pathSegments[0]}/audio/media")
        val row = ContentUris.withAppendedId(base, db.insertOrThrow("audio", null, v))
        // Robolectric's ContentResolver streams a Uri's bytes through these suppliers.
        val file = File(v.getAsString("_data"))
        shadowOf(context!!.contentResolver).registerOutputStreamSupplier(row) { FileOutputStream(file) }
        shadowOf(context!!.contentResolver).registerInputStreamSupplier(row) { FileInputStream(file) }
        return row
    }

    private fun row(uri: Uri, column: String): String? =
        query(uri, arrayOf(column), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    override fun getType(uri: Uri): String? = row(uri, "mime_type")

    /** The file behind a media Uri. */
    fun fileOf(uri: Uri) = File(row(uri, "_data")!!)
}
