package com.telriro.premiumhelper

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Starts the helper for the test's application with the given app defaults, and waits for its start-up. */
fun startHelper(vararg defaults: Pair<String, Any>): PremiumHelper {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val builder = PremiumHelperConfiguration.Builder(app, false)
    defaults.forEach { (key, value) -> builder.setDefault(key, value) }
    // The app's start has made a helper already; a test starts its own, as on a fresh install.
    PremiumHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    app.getSharedPreferences("premium_helper_data", android.content.Context.MODE_PRIVATE).edit().clear().commit()
    ShadowLog.clear()
    val helper = PremiumHelper.initialize(app, builder.build())
    waitUntil { loggedEvents().any { it.first == "app_start" } }
    return helper
}

/** The analytics events that the helper has written to the log: each name with its parameters as logged. */
fun loggedEvents(): List<Pair<String, String>> = ShadowLog.getLogsForTag("PremiumHelper")
    .mapNotNull { Regex("^event (\\S+) ?(.*)$").find(it.msg)?.destructured?.let { (name, params) -> name to params } }

/** Runs the main looper until the condition holds, for at most five seconds. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("condition not met in time", condition())
}

/** Hands billing a purchase as Play would after a payment: only tests do this. */
fun deliverPurchase(helper: PremiumHelper, purchaseState: Int) {
    val json = """{"orderId":"GPA.1","packageName":"com.welterex.audioeditor","productId":"premium_subscription",""" +
        """"purchaseTime":1,"purchaseState":$purchaseState,"purchaseToken":"token-1"}"""
    val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
    helper.billing.onPurchasesUpdated(ok, mutableListOf(Purchase(json, "signature")))
}
