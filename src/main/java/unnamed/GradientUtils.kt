package unnamed

import android.graphics.drawable.GradientDrawable
import android.view.View

/** Paints a view's background as a rounded left-to-right gradient between two colours. */
object GradientUtils {
    @JvmStatic
    fun applyGradient(view: View, startColor: Int, endColor: Int) {
        view.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor)).apply {
            cornerRadius = 24 * view.resources.displayMetrics.density
        }
    }
}
