package unnamed

import android.util.Log

/**
 * Stand-in for the app's analytics service, which no registry serves: it writes each tracked
 * event to the log instead of sending it.
 */
class Analytics {

    fun track(event: String) {
        Log.i(TAG, event)
    }

    companion object {
        private const val TAG = "Analytics"

        @JvmField
        val instance = Analytics()

        @JvmStatic
        fun log(event: String) = instance.track(event)

        @JvmStatic
        fun logEvent(event: String) = instance.track(event)
    }
}
