/*
 * Loads and shows AdMob interstitial ads for the AdProvider base class. loadFullscreenAdInternal
 * starts a coroutine on the main dispatcher that resets the ad, asks InterstitialAd.load for a new
 * one and suspends until AdMobLoadCallback resumes it. The callback hands the result to setAd and
 * reports it to the LoadCallback. Each loaded ad gets a paid-event listener that sends its value
 * to analytics. showAdInternal wires AdMob's full-screen events for one ad to the caller's
 * ShowCallback before showing it.
 */
package unnamed

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.telriro.premiumhelper.Analytics
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Interstitial ad provider to use for AdMob.
 */
class AdMobInterstitialProvider(
    phScope: CoroutineScope,
    private val configuration: Configuration,
    private val analytics: Analytics,
) : AdProvider<InterstitialAd>(phScope) {

    /**
     * Each instance serves one InterstitialAd.load call and holds that call's continuation, so the
     * load result reaches the coroutine that is waiting for it.
     */
    class AdMobLoadCallback(
        private val continuation: CancellableContinuation<Unit>,
        private val provider: AdMobInterstitialProvider,
        private val loadingCallback: LoadCallback,
        private val activity: Activity,
        private val adUnitId: String,
    ) : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            // isActive is false once the loading job is cancelled or the continuation has already
            // resumed. In that case the result is reported as a failure and the continuation is
            // not resumed again.
            if (!continuation.isActive) {
                PhLog.i("${provider.logTag} onAdFailedToLoad. Job not active. Return")
                loadingCallback.onFailed(activity, AdLoadError.LoadingError("Loading scope isn't active"))
                provider.setAd(null)
                return
            }

            PhLog.e("${provider.logTag} AdMob interstitial loading failed. Error - ${error.message}")
            provider.setAd(null)
            loadingCallback.onFailed(activity, AdLoadError.LoadingError(error.message))
            // Resuming lets the launched job finish; without it the job would stay suspended after
            // a failed load.
            continuation.resume(Unit)
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            // An ad that arrives after cancellation is discarded and passed on as null rather than
            // stored.
            if (!continuation.isActive) {
                PhLog.w("${provider.logTag} onAdLoaded. Job not active. Return")
                loadingCallback.onFailed(activity, AdLoadError.LoadingError("Loading scope isn't active"))
                provider.setAd(null)
                return
            }

            PhLog.i("${provider.logTag} AdMob interstitial loaded. AdUnitId=${ad.adUnitId}")

            // Report paid events to analytics
            ad.onPaidEventListener = OnPaidEventListener { adValue ->
                reportAdValue(adUnitId, ad, provider, adValue)
            }

            // The paid-event listener is attached before the ad is stored, so value events from
            // any later show of this ad are reported.
            provider.setAd(ad)
            loadingCallback.onLoaded()
            continuation.resume(Unit)
        }

        companion object {
            /**
             * Builds one analytics event from the ad unit id of the request, the INTERSTITIAL
             * type, the paid value and the mediation adapter class name from the ad's response
             * info.
             */
            fun reportAdValue(
                adUnitId: String,
                ad: InterstitialAd,
                provider: AdMobInterstitialProvider,
                adValue: AdValue,
            ) {
                val event = AdValueEvent.create(
                    adUnitId,
                    AdType.INTERSTITIAL,
                    adValue,
                    ad.responseInfo.mediationAdapterClassName
                )

                provider.analytics.trackEvent(event)
            }
        }
    }

    private fun createLoadCallback(
        activity: Activity,
        adUnitId: String,
        loadingCallback: LoadCallback,
        continuation: CancellableContinuation<Unit>
    ): InterstitialAdLoadCallback {
        return AdMobLoadCallback(continuation, this, loadingCallback, activity, adUnitId)
    }

    /**
     * Returns the launched Job so the caller can cancel it; a cancelled job makes a later AdMob
     * callback take its inactive branch.
     */
    override suspend fun loadFullscreenAdInternal(
        activity: Activity,
        adUnitId: String,
        loadingCallback: LoadCallback
    ): Job {
        return phScope.launch(Dispatchers.Main) {
            resetAd()
            loadingCallback.onStart()

            PhLog.i("$logTag AdMob start ad loading. AdUnitId=${adUnitId}")

            // The load result arrives only through the callback, so the coroutine waits here until
            // AdMobLoadCallback calls resume.
            suspendCancellableCoroutine<Unit> { cont ->
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(
                    activity,
                    adUnitId,
                    adRequest,
                    createLoadCallback(activity, adUnitId, loadingCallback, cont)
                )
            }
        }
    }

    override fun showAdInternal(activity: Activity, interstitial: InterstitialAd, requestCallback: ShowCallback) {
        // The callback is attached before show, so the first events of this display reach
        // requestCallback.
        interstitial.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                PhLog.i("$logTag AdMob onAdClicked")
                requestCallback.onClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                PhLog.i("$logTag AdMob onAdDismissedFullScreenContent")
                requestCallback.onDismissed()
            }

            // error.toShowError turns AdMob's AdError into the error type that ShowCallback takes.
            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                PhLog.i("$logTag AdMob onAdFailedToShowFullScreenContent. Error code=${error.code}")
                requestCallback.onFailed(error.toShowError())
            }

            override fun onAdImpression() {
                PhLog.i("$logTag AdMob onAdImpression")
                requestCallback.onImpression()
            }

            override fun onAdShowedFullScreenContent() {
                PhLog.i("$logTag AdMob onAdShowedFullScreenContent")
                requestCallback.onShown()
            }
        }

        interstitial.show(activity)
    }
}
