package unnamed

import android.util.Log

/**
 * Thin wrappers over android.util.Log that pass the tag through unchanged.
 */
object Logger {
    
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }
    
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
    
    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
