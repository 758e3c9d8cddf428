package com.telriro.premiumhelper.performance

import android.os.SystemClock
import androidx.core.os.bundleOf
import com.telriro.premiumhelper.PremiumHelper

/** Measures how long a paywall takes to load its offers, and reports it as an event. */
class PaywallLoadTracker {
    private var startedAt = 0L
    private var type = ""

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun setType(paywallType: String) {
        type = paywallType
    }

    fun finish() {
        if (startedAt == 0L) return
        val took = SystemClock.elapsedRealtime() - startedAt
        startedAt = 0L
        PremiumHelper.getInstance().analytics.logEvent("paywall_load_time", bundleOf("type" to type, "ms" to took))
    }

    companion object {
        private val instance = PaywallLoadTracker()

        fun getInstance(): PaywallLoadTracker = instance
    }
}
