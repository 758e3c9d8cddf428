/*
 * Turns helper actions into named events with Bundle parameters and writes them to the Android
 * debug log under the PremiumHelper tag. Every on... method goes through logEvent. The paywall and
 * purchase methods build their bundles with paywallParams, so they share the same four keys.
 */
package com.telriro.premiumhelper

import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import unnamed.PaywallType
import unnamed.PurchaseInfo
import unnamed.ScreenMode

/**
 * The premium helper's event log. Events are held until flush(), which start-up calls once the
 * helper is ready, and then written to the log as they come.
 */
class Analytics {
    data class Event(val name: String, val params: Bundle?)

    private val pending = ArrayList<Event>()
    private var ready = false

    @Synchronized
    fun logEvent(name: String, params: Bundle? = null) {
        val event = Event(name, params)
        // Checked under the same lock as flush, so an event logged during a flush waits and is
        // then sent directly.
        if (ready) send(event) else pending += event
    }

    @Synchronized
    fun flush() {
        // Queued events go out in arrival order before any later one. A second flush finds the
        // queue empty and sends nothing.
        ready = true
        pending.forEach(::send)
        pending.clear()
    }

    private fun send(event: Event) {
        Log.d("PremiumHelper", "event ${event.name} ${event.params ?: ""}")
    }

    fun onStartLikeProShown() = logEvent("onboarding_shown")

    fun onStartLikeProClosed(hasPurchase: Boolean) =
        logEvent("onboarding_closed", bundleOf("has_offer" to hasPurchase))

    fun onRelaunchShown(sku: String) = logEvent("relaunch_shown", bundleOf("sku" to sku))

    fun onPaywallShown(sku: String, source: String, type: PaywallType, layoutId: String?, mode: ScreenMode) =
        logEvent("paywall_shown", paywallParams(sku, type, layoutId, mode, "source" to source))

    fun onPurchaseStarted(source: String, sku: String, type: PaywallType, layoutId: String?, mode: ScreenMode) =
        logEvent("purchase_started", paywallParams(sku, type, layoutId, mode, "source" to source))

    fun onPurchaseSuccess(sku: String, purchase: PurchaseInfo?, orderId: String?, type: PaywallType, layoutId: String?, mode: ScreenMode) =
        logEvent("purchase_success", paywallParams(sku, type, layoutId, mode, "order_id" to orderId, "token" to purchase?.purchase?.purchaseToken))

    fun onPurchaseFailed(sku: String, code: Int, message: String, type: PaywallType, layoutId: String?, mode: ScreenMode) =
        logEvent("purchase_failed", paywallParams(sku, type, layoutId, mode, "code" to code, "message" to message))

    fun onOffersLoaded() = logEvent("offers_loaded")

    /**
     * Extra pairs follow the shared keys. Enums are stored by name, and a null layoutId, orderId
     * or token is stored as a null entry.
     */
    private fun paywallParams(sku: String, type: PaywallType, layoutId: String?, mode: ScreenMode, vararg extra: Pair<String, Any?>) =
        bundleOf("sku" to sku, "paywall_type" to type.name, "layout_id" to layoutId, "screen_mode" to mode.name, *extra)
}
