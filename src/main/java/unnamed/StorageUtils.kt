package unnamed

import android.os.Environment
import com.welterex.audioeditor.MusicEditorApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Where the tools save their output: the app's music folder, made when missing. */
object StorageUtils {

    /** The save folder for the tool with this picker code; "" when it can't be had. */
    @JvmStatic
    fun getSaveDirectory(code: Int): String {
        val dir = MusicEditorApplication.applicationContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            ?: return ""
        return if (dir.isDirectory || dir.mkdirs()) dir.path else ""
    }

    /** dir/name.ext, or name_1, name_2 ... when that file is already there, so no output is overwritten. */
    @JvmStatic
    fun buildPath(dir: String?, name: String, ext: String): String {
        var file = File(dir, "$name.$ext")
        var n = 1
        while (file.exists()) {
            file = File(dir, "${name}_$n.$ext")
            n++
        }
        return file.path
    }

    /** The time now, as yyyyMMdd_HHmmss, to keep output names apart. */
    @JvmStatic
    fun timestamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
}
