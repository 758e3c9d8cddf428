/*
 * Fits a window to a dp layout width. The usable app window width is measured in pixels and
 * converted to dp, then the requested width is kept or shrunk so the margins fit, with
 * wrap-content height in both cases.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager

fun Window.fixWidth(
    layoutWidthInDp: Int,
    layoutTotalHorizontalMarginInDp: Int,
) {
    val appWindowWidth = getAppWindowWidth().toFloat().pxToDp(context).also {
        WindowSizeLog.log("fixWidth", "layout original width: $layoutWidthInDp dp")
        WindowSizeLog.log("fixWidth", "layout total horizontal margin: $layoutTotalHorizontalMarginInDp dp")
        WindowSizeLog.log("fixWidth", "app window width: $it dp")
    }

    // Example: window 360 dp, layout 340 dp, margins 32 dp; 360 < 372, so the width becomes 328 dp
    // in pixels.
    if (appWindowWidth < layoutWidthInDp + layoutTotalHorizontalMarginInDp) {
        val layoutWidthInPx = (appWindowWidth - layoutTotalHorizontalMarginInDp).dpToPx(context)
        setLayout(layoutWidthInPx, WindowManager.LayoutParams.WRAP_CONTENT)
    } else {
        val layoutWidthInPx = layoutWidthInDp.toFloat().dpToPx(context)
        setLayout(layoutWidthInPx, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}

@Suppress("DEPRECATION")
fun Window.getAppWindowWidth() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
    val currentWindowMetrics = windowManager.currentWindowMetrics

    val windowInsets = currentWindowMetrics.windowInsets

    val insets = windowInsets.getInsetsIgnoringVisibility(
        WindowInsets.Type.systemBars()
    )
    currentWindowMetrics.bounds.width() -
            insets.left -
            insets.right
} else {
    val widthPixels = DisplayMetrics().also { displayMetrics ->
        windowManager.defaultDisplay.getMetrics(displayMetrics)
    }.widthPixels

    widthPixels
}

/**
 * The factor is densityDpi over DENSITY_DEFAULT (160); at 480 dpi, 300 px is 100 dp.
 */
fun Float.pxToDp(context: Context) = this / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)

/**
 * toInt truncates, so 100.9 px becomes 100.
 */
fun Float.dpToPx(context: Context) =
    (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT * this).toInt()
