package unnamed

import android.app.Activity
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
        /** The tools' save folder: the same one as [StorageUtils.getSaveDirectory]. */
        @JvmStatic
        fun getSaveDir(code: Int): String = StorageUtils.getSaveDirectory(code)

        /** The output path by [StorageUtils.buildPath]: an earlier output is never overwritten. */
        @JvmStatic
        fun buildOutputPath(dir: String, name: String, extension: String): String =
            StorageUtils.buildPath(dir, name, extension)
    }
}
