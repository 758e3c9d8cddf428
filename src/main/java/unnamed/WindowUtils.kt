package unnamed

import android.app.Activity
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat

/** Gives a screen's window the app's look: system bars in the app's dark surface, with light icons. */
object WindowUtils {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun applyWindowStyle(activity: Activity) {
        val window = activity.window ?: return
        window.statusBarColor = Palette.surface.toArgb()
        window.navigationBarColor = Palette.surface.toArgb()
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
    }
}
