/*
 * Holds the consent flow's types: a provider that gathers consent through an activity, the results
 * it can give, analytics events for the request and the grant, and a no-op base for activity
 * lifecycle callbacks.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.telriro.premiumhelper.Analytics

interface ConsentProvider {
    suspend fun gatherConsent(activity: Activity): ConsentResult?
    fun canRequestAds(): Boolean
    fun isPrivacyOptionsRequired(): Boolean
}

/**
 * Obtained and NotRequired set hasConsent to true, and Shown and Unknown set it to false, so a
 * caller can test the flag instead of matching each case.
 */
sealed class ConsentResult(val hasConsent: Boolean) {
    object Obtained : ConsentResult(true)
    object NotRequired : ConsentResult(true)
    object Shown : ConsentResult(false)
    object Unknown : ConsentResult(false)

    /**
     * Prints the object's simple class name, such as "Obtained", rather than the default name with
     * its hash.
     */
    override fun toString(): String = javaClass.simpleName
}

object ConsentAnalytics {
    fun logConsentRequest(analytics: Analytics) = analytics.logEvent("consent_request")

    fun logConsentObtained(analytics: Analytics) = analytics.logEvent("consent_obtained")
}

/** Activity callbacks that do nothing unless overridden. */
abstract class ActivityLifecycleAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
