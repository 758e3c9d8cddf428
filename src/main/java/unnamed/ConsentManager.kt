/*
 * Tracks ad consent through the User Messaging Platform SDK and publishes the outcome in a state
 * flow that starts as null. At construction, one coroutine publishes NotRequired when consent is
 * disabled (premium user or config flag off). Otherwise it waits for the first started activity,
 * refreshes consent info, and publishes the SDK status only if ads can already be requested. A
 * second coroutine logs every published value. Screens call gatherConsent to refresh info, show
 * the form if required and publish the new status, while other callers suspend in
 * awaitConsentResult until any value appears.
 */
package unnamed

import android.app.Activity
import android.app.Application
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.Preferences
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

public class ConsentManager(
    private val application: Application,
    private val phScope: CoroutineScope,
    private val analytics: Analytics,
    private val configuration: Configuration,
    private val preferences: Preferences,
) : ConsentProvider {

    /**
     * Set only once, from the SDK status at the first successful info update of this instance, and
     * read by isConsentFormShownInCurrentSession.
     */
    private var result: ConsentResult? = null
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(application)
    /**
     * Null means nothing has been published yet, and both awaitConsentResult and the logging
     * collector skip it.
     */
    private val consentResultFlow = MutableStateFlow<ConsentResult?>(result)

    init {
        phScope.launch {
        if (isConsentDisabled()) {
            ConsentAnalytics.logConsentRequest(analytics)
            publishResult(ConsentResult.NotRequired)
            return@launch
        }

        // The info update needs an Activity, so this waits for the next one to start.
        val activity = awaitActivity()
        requestConsentInfoUpdate(activity)

        // If ads cannot be requested yet, nothing is published here, and the flow stays null until
        // gatherConsent publishes.
        if(consentInformation.canRequestAds()) {
            ConsentAnalytics.logConsentRequest(analytics)
            publishResult()
        }
    }
        phScope.launch {
            // StateFlow drops a value equal to the current one, so consent obtained is logged once
            // per change to a consenting value, not on each identical publish.
            consentResultFlow.filterNotNull().collect { value ->
                Logger.d("ConsentManager: New consent RESULT - $value")

                if (value.hasConsent) {
                    ConsentAnalytics.logConsentObtained(analytics)
                }
            }
        }
}

    private fun onFormClosed(formError: FormError?) {
        Logger.d("ConsentManager: ConsentForm was closed")
    }

    private fun mapConsentStatus(consentInformation: ConsentInformation): ConsentResult {
        return when (consentInformation.consentStatus) {
            ConsentInformation.ConsentStatus.OBTAINED -> ConsentResult.Obtained
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> ConsentResult.NotRequired
            // REQUIRED maps to Shown, which is the value isConsentFormShownInCurrentSession looks
            // for in result.
            ConsentInformation.ConsentStatus.REQUIRED -> ConsentResult.Shown
            ConsentInformation.ConsentStatus.UNKNOWN -> ConsentResult.Unknown
            else -> ConsentResult.Unknown
        }
    }

    private suspend fun awaitActivity(): Activity =
        suspendCancellableCoroutine { cancellableContinuation ->
            val lifecycleCallbacks = object : ActivityLifecycleAdapter() {
                override fun onActivityStarted(activity: Activity) {
                    // The isActive check stops a second start from resuming after resume or
                    // cancellation, and the callback removes itself so that only the first started
                    // activity is used.
                    if (cancellableContinuation.isActive) {
                        application.unregisterActivityLifecycleCallbacks(this)
                        cancellableContinuation.resume(activity)
                    }
                }
            }

            // Unregisters the callbacks if the caller is cancelled before any activity starts.
            cancellableContinuation.invokeOnCancellation {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            }

            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }



    public suspend fun awaitConsentResult(): ConsentResult {
        return consentResultFlow
            .filterNotNull()
            .first()
    }

    /**
     * Collect consent information from the user.
     * Expects valid Activity from current screen.
     * Suspends until consent info is updated and the consent form is shown if needed.
     */
    public override suspend fun gatherConsent(activity: Activity): ConsentResult? {
        if(isConsentDisabled()) {
            ConsentAnalytics.logConsentRequest(analytics)
            val result = ConsentResult.NotRequired
            publishResult(result)
            return result
        }
        // An existing consenting result short-circuits, so the form is not requested again.
        consentResultFlow.value.let {
            if (it != null && it.hasConsent) {
               return it
            }
        }

        requestConsentInfoUpdate(activity)
        ConsentAnalytics.logConsentRequest(analytics)
        // Suspends until the SDK callback fires, ignores any form error, and reads the status
        // afresh in publishResult.
        loadAndShowConsentForm(activity)
        publishResult()

        return consentResultFlow.value ?: ConsentResult.Unknown
    }

    /**
     * Reads the SDK directly, without the premium or config check used elsewhere.
     */
    override fun canRequestAds(): Boolean = consentInformation.canRequestAds()

    override fun isPrivacyOptionsRequired(): Boolean {
        // When consent is disabled, this returns false whatever the SDK's requirement status is.
        if (isConsentDisabled()) return false

        return consentInformation.privacyOptionsRequirementStatus ==
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    public fun isConsentRequestDisabled(): Boolean =
        !configuration.get(Configuration.PH_CONSENT_REQUEST_ENABLED)


    public fun isConsentDisabled(): Boolean =
        preferences.isPremium() || isConsentRequestDisabled()

    public fun isConsentFormShown(): Boolean {
        val info = mapConsentStatus(consentInformation) == ConsentResult.Obtained
        Logger.d("ConsentManager: isConsentFormShown - $info")
        return info

    }
    public fun isConsentFormShownInCurrentSession(): Boolean {
        // Example: if the first update saw REQUIRED (so result is Shown) and the user then
        // consented (status OBTAINED), this is true. A user whose first update already saw
        // OBTAINED gets false.
        val info =(result == ConsentResult.Shown)
                && (mapConsentStatus(consentInformation) == ConsentResult.Obtained)
        Logger.d("ConsentManager: isConsentFormShownInCurrentSession - $info")
        return info
    }

    private suspend fun loadAndShowConsentForm(activity: Activity): FormError? =
        suspendCancellableCoroutine { cont ->
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                Logger.d("ConsentManager: loadAndShowConsentFormIfRequired completed. Error - ${formError?.message}")
                cont.resume(formError)
            }
        }

    /**
     * A null argument means the SDK's current status is read and mapped.
     */
    private fun publishResult(result: ConsentResult? = null) {
        consentResultFlow.value = result ?: mapConsentStatus(consentInformation)
    }

    private suspend fun requestConsentInfoUpdate(activity: Activity): FormError? =
        suspendCancellableCoroutine { cont ->
            val debugSettings =
                ConsentDebugSettings
                    .Builder(application)
                    .build()

            val params =
                ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .setConsentDebugSettings(debugSettings)
                    .build()

            consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                {
                    Logger.d("ConsentManager: requestConsentInfoUpdate SUCCESS")
                    // Keeps only the first successful update's status, so result shows the state
                    // before any form this session.
                    if(result == null){
                        result = mapConsentStatus(consentInformation)
                    }
                    cont.resume(null)
                },
                { formError ->
                    Logger.d("ConsentManager: requestConsentInfoUpdate FAILED. Error - ${formError.message}")
                    // On failure the error is resumed rather than thrown, and callers go on with
                    // whatever status the SDK holds.
                    cont.resume(formError)
                },
            )
        }

    /**
     * Closing this form only logs, and no new result is published after the user changes choices
     * here.
     */
    public fun showPrivacyOptionsForm(activity: Activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
            onFormClosed(formError)
        }
    }
}
