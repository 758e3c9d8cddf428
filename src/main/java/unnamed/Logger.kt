package unnamed

import android.util.Log

/**
 * Thin wrappers over android.util.Log that pass the tag through unchanged; the forms without a tag
 * log under the premium helper's tag.
 */
object Logger {

    private const val TAG = "PremiumHelper"

    /** The logger itself, for callers that reach it through an instance. */
    @JvmStatic
    val instance: Logger get() = this

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }
    
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
    
    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun debug(msg: String) = debug(TAG, msg)

    fun warn(msg: String) = warn(TAG, msg)

    fun error(e: Throwable, msg: String) {
        Log.e(TAG, msg, e)
    }

    fun d(msg: String) = debug(TAG, msg)

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun w(msg: String) = warn(TAG, msg)

    fun e(e: Throwable) {
        Log.e(TAG, e.message, e)
    }

    /** Logs msg, formatted with args when there are any. */
    @JvmStatic
    fun log(msg: String, vararg args: Any?) = debug(TAG, if (args.isEmpty()) msg else String.format(msg, *args))
}
