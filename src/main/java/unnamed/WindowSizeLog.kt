package unnamed

import android.util.Log

/** Debug log of the window size helpers. */
object WindowSizeLog {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
