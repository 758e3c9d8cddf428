package unnamed

import android.content.Context
import android.content.SharedPreferences

/** The app's small settings store, in its own shared preferences. */
class TinyDB(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("tiny_db", Context.MODE_PRIVATE)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = prefs.getBoolean(key, defaultValue)

    /** The settings screen's switch, which is stored under a key of its own. */
    fun setBoolean(value: Boolean) = putBoolean(SETTINGS_SWITCH, value)

    fun getBoolean(): Boolean = getBoolean(SETTINGS_SWITCH)

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun getString(key: String): String? = prefs.getString(key, null)

    private companion object {
        const val SETTINGS_SWITCH = "settings_switch"
    }
}
