package unnamed

import android.app.Activity
import com.welterex.audioeditor.MusicEditorApplication
import java.io.File
import java.util.ArrayList

/** What a picker fragment and the multi-file screens tell their host activity. */
interface FragmentListener {
    fun onSelectionChanged(count: Int) {}
    /** A picker page picked one file, in a mode that takes one file. */
    fun onAudioPicked(audio: AudioFile) {}
    fun onCloseRequested() {}
    fun onAudioListAdded(audioList: ArrayList<AudioFile>) {}
    fun onCancelled() {}
    fun onAudioListChanged(audioList: ArrayList<AudioFile>) {}
    fun getActivity(): Activity? = null

    companion object {
        /** The folder a tool saves into, one per tool code under the app's music folder; empty when it can't be made. */
        @JvmStatic
        fun getSaveDir(code: Int): String {
            val context = MusicEditorApplication.applicationContext()
            val base = context.getExternalFilesDir(android.os.Environment.DIRECTORY_MUSIC) ?: context.filesDir
            val dir = File(base, code.toString())
            return if (dir.isDirectory || dir.mkdirs()) dir.absolutePath else ""
        }

        @JvmStatic
        fun buildOutputPath(dir: String, name: String, extension: String): String =
            File(dir, "$name.$extension").absolutePath
    }
}
