/*
 * Reads an activity's current window bounds and a context's maximum window bounds from the
 * WindowManager window metrics, which need API level 30, as annotated.
 */
package unnamed


import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.WindowManager
import androidx.annotation.RequiresApi

@RequiresApi(30)
internal object WindowMetricsApi30 : WindowBoundsHelper {
    override fun getCurrentBounds(activity: Activity): Rect =
        activity.getSystemService(WindowManager::class.java)!!.currentWindowMetrics.bounds

    override fun getMaximumBounds(context: Context): Rect =
        context.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics.bounds
}
