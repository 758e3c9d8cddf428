/*
 * Keeps the helper's state in a private SharedPreferences file, and mirrors the premium flag in a
 * StateFlow so observers see changes at once. The flow starts from the stored value and
 * setHasActivePurchase writes both, so isPremium reads memory rather than the file. The other
 * accessors read and write plain keys, and each edit is applied asynchronously.
 */
package com.telriro.premiumhelper

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The premium helper's stored state. The premium flag is written only from the purchases that
 * billing reports.
 */
class Preferences(context: Context) {
    private val prefs = context.getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE)
    private val premium = MutableStateFlow(prefs.getBoolean(KEY_HAS_ACTIVE_PURCHASE, false))

    val premiumFlow: StateFlow<Boolean> get() = premium

    fun isPremium(): Boolean = premium.value

    fun setHasActivePurchase(active: Boolean) {
        prefs.edit().putBoolean(KEY_HAS_ACTIVE_PURCHASE, active).apply()
        premium.value = active
    }

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getAppStartCount(): Int = prefs.getInt(KEY_APP_STARTS, 0)

    /**
     * The first increment stores 1, which showRelaunch treats as not yet a relaunch.
     */
    fun incrementAppStartCount() = prefs.edit().putInt(KEY_APP_STARTS, getAppStartCount() + 1).apply()

    /** Marks the start-like-pro screen as passed, so later starts skip it. */
    fun setOnboardingComplete() = putBoolean(KEY_ONBOARDING_COMPLETE, true)

    fun isOnboardingComplete(): Boolean = getBoolean(KEY_ONBOARDING_COMPLETE, false)

    /** Removes everything but the purchase state, which only billing may change. */
    fun clear() {
        val active = isPremium()
        // Takes the flag from memory, not the file, and rewrites it in the same edit as the clear.
        // The start count and onboarding mark reset while premium survives.
        prefs.edit().clear().putBoolean(KEY_HAS_ACTIVE_PURCHASE, active).apply()
    }

    companion object {
        const val KEY_HAS_ACTIVE_PURCHASE = "has_active_purchase"
        const val KEY_APP_STARTS = "app_start_counter"
        const val KEY_ONBOARDING_COMPLETE = "is_onboarding_complete"
        const val KEY_OFFER_START_TIME = "one_time_offer_start_time"
    }
}
