package com.telriro.premiumhelper.configuration.appconfig

import android.app.Activity
import android.content.Context

/**
 * The app's own settings for the premium helper: its screens, its debug flag and the default
 * value of each configuration key, used while no remote value is known.
 */
class PremiumHelperConfiguration private constructor(
    private val isDebug: Boolean,
    private val mainActivityClass: Class<out Activity>?,
    private val introActivityClass: Class<out Activity>?,
    val defaults: Map<String, Any>,
) {
    fun isDebugMode(): Boolean = isDebug

    fun getMainActivityClass(): Class<out Activity>? = mainActivityClass

    fun getIntroActivityClass(): Class<out Activity>? = introActivityClass

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context, private val isDebugMode: Boolean) {
        @JvmField var mainActivityClass: Class<out Activity>? = null
        @JvmField var introActivityClass: Class<out Activity>? = null
        @JvmField var isPaywallFullscreen: Boolean = false
        private val defaults = HashMap<String, Any>()

        /** Sets the app's default for a configuration key. */
        fun setDefault(key: String, value: Any) = apply { defaults[key] = value }

        fun build(): PremiumHelperConfiguration {
            defaults.putIfAbsent(unnamed.Configuration.PH_IS_PAYWALL_FULLSCREEN.name, isPaywallFullscreen)
            return PremiumHelperConfiguration(isDebugMode, mainActivityClass, introActivityClass, defaults.toMap())
        }
    }
}
