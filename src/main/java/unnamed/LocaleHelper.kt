package unnamed

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Keeps the language that the user picked, and applies it to a context's resources. */
object LocaleHelper {

    fun setLocale(context: Context, language: String) {
        TinyDB(context).putString(PrefKeys.LANGUAGE, language)
        apply(context, language)
    }

    /** Applies the stored language, if one was picked. */
    fun applySaved(context: Context) {
        TinyDB(context).getString(PrefKeys.LANGUAGE)?.let { apply(context, it) }
    }

    @Suppress("DEPRECATION")
    private fun apply(context: Context, language: String) {
        val locale = Locale.forLanguageTag(language)
        Locale.setDefault(locale)
        for (resources in listOf(context.resources, context.applicationContext.resources)) {
            val config = Configuration(resources.configuration)
            config.setLocale(locale)
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }
}
