package com.telriro.premiumhelper

import android.app.Application
import android.content.Context
import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AttributionManager

/** Waits for the routes of server-driven screens. */
interface RouteManager {
    suspend fun awaitRoutes(context: Context, timeoutMs: Long)
}

internal object ConsentChecker {
    /** True when ads may be requested under the user's consent. */
    fun check(@Suppress("UNUSED_PARAMETER") context: Context): Boolean =
        PremiumHelper.getInstance().consentManager.canRequestAds()
}

/** Counts the app's starts; the count decides when the relaunch paywall shows. */
internal class StartupTracker(
    application: Application,
    @Suppress("UNUSED_PARAMETER") config: PremiumHelperConfiguration,
    jobScheduler: CoroutineScope,
) {
    init {
        val preferences = Preferences(application)
        preferences.incrementAppStartCount()
        jobScheduler.launch {
            PremiumHelper.getInstance().analytics.logEvent("app_start")
        }
    }
}

/** Starts the parts that run once start-up is done: consent, campaign attribution and Singular. */
class Bootstrap(private val premiumHelper: PremiumHelper) {
    fun start(application: Application, @Suppress("UNUSED_PARAMETER") config: PremiumHelperConfiguration) {
        with(premiumHelper) {
            AttributionManager(phScope, application, configuration, preferences, analytics, consentManager)
            singular.initializeSingular()
        }
    }
}
