/*
 * Installs or clears the text view translation callback on a view through separate non-inlined
 * methods, so the API 31 calls are reached only behind their version guard.
 */
package unnamed

import android.os.Build
import android.view.View

@RequiresApi(Build.VERSION_CODES.S)
internal object ViewTranslationHelper {
    @DoNotInline
    @RequiresApi(Build.VERSION_CODES.S)
    fun setTranslationCallback(view: View) {
        view.setViewTranslationCallback(CoreTextViewTranslationListener)
    }

    @DoNotInline
    @RequiresApi(Build.VERSION_CODES.S)
    fun clearTranslationCallback(view: View) {
        view.clearViewTranslationCallback()
    }
}
