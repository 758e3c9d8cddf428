package unnamed

import android.content.Context

/** Sets a context up the way the app runs: in the language the user picked. */
object ContextConfig {
    fun configure(context: Context) {
        LocaleHelper.applySaved(context)
    }
}
