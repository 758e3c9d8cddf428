package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Rect

/**
 * Reads the current and the largest window bounds for one API level.
 */
internal interface WindowBoundsHelper {
    fun getCurrentBounds(activity: Activity): Rect
    fun getMaximumBounds(context: Context): Rect
}
