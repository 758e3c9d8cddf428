/*
 * Loads AdMob native ads for an ad unit and writes their assets into inflated layouts. A caller
 * first gets a NativeAdViewHolder from createView or createViewFromBinder, then passes it to
 * loadAd or loadAdSuspend. Both go through loadAdInternal, which builds an AdLoader whose
 * native-ad callback runs handleAdLoaded and whose listener forwards impressions, clicks and
 * failures. On success the ad is bound into the holder's views and its paid events are routed to
 * analytics. The result then reaches the optional callbacks and, on the suspending path, the
 * waiting coroutine.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.telriro.premiumhelper.Analytics
import com.welterex.audioeditor.R
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class AdMobNativeAdProvider(
    phScope: AdsScope,
    applicationContext: Context,
    private val analytics: Analytics
) : BaseNativeAdProvider(phScope) {

    /**
     * The context passed in as applicationContext; it is used both to build each AdLoader and to
     * inflate ad layouts.
     */
    private val context: Context = applicationContext


    /**
     * Callback-only variant: it passes no continuation, so results arrive only through
     * nativeAdsCallbacks.
     */
    override fun loadAd(adUnitId: String, adView: NativeAdViewHolder, nativeAdsCallbacks: NativeAdsCallbacks) {
        loadAdInternal(adUnitId, adView, null, nativeAdsCallbacks)
    }

    /**
     * Suspends until the loader reports a result. It resumes with the LoadedNativeAd on success,
     * or throws a RuntimeException carrying the AdMob error message on failure. The callbacks are
     * optional here and get the same events as in loadAd.
     */
    override suspend fun loadAdSuspend(
        adUnitId: String,
        adView: NativeAdViewHolder,
        nativeAdsCallbacks: NativeAdsCallbacks?
    ): LoadedNativeAd {
        return suspendCancellableCoroutine { continuation ->
            loadAdInternal(adUnitId, adView, continuation, nativeAdsCallbacks)
        }
    }

    /**
     * Shared loading path for both callers. A null continuation means callback-only mode, and
     * every resume below is guarded by ?. so the same code serves both. A fresh AdLoader and
     * AdRequest are built on each call.
     */
    private fun loadAdInternal(
        adUnitId: String,
        adView: NativeAdViewHolder,
        continuation: CancellableContinuation<LoadedNativeAd>?,
        nativeAdsCallbacks: NativeAdsCallbacks?
    ) {
        val adLoader = AdLoader.Builder(context, adUnitId)
            .forNativeAd { nativeAd ->
                handleAdLoaded(adView, this, nativeAdsCallbacks, continuation, adUnitId, nativeAd)
            }
            .withAdListener(object : AdListener() {
                override fun onAdImpression() {
                    AppLogger.log("[NativeAdManager] AdMob onAdImpression")
                    nativeAdsCallbacks?.onAdImpression()
                }

                // The failure is reported to the callbacks first and then passed to a suspended
                // caller as an exception.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    AppLogger.logError("[NativeAdManager] AdMob native ad loading failed. Error - ${adError.message}")
                    nativeAdsCallbacks?.onNativeAdFailed(adView, NativeAdError.LoadFailed(adError.message))
                    continuation?.resumeWithException(RuntimeException(adError.message))
                }

                override fun onAdClicked() {
                    AppLogger.log("[NativeAdManager] AdMob onAdClicked")
                    nativeAdsCallbacks?.onAdClicked()
                }
            })
            .build()
        AppLogger.log("[NativeAdManager] AdMob start ad loading. AdUnitId=$adUnitId")
        // Fired before the request is sent, so it precedes any loaded, failed, impression or click
        // callback for this request.
        nativeAdsCallbacks?.onLoadingStarted(adView)
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Maps SMALL to native_ad_small and MEDIUM to native_ad_medium, and fixes the asset view ids
     * that bindNativeAdView later looks up. Both when expressions are exhaustive, so a new
     * NativeAdViewType needs a layout in each.
     */
    override fun createView(viewType: NativeAdViewType): NativeAdViewHolder {
        val view = LayoutInflater.from(context).inflate(
            when (viewType) {
                NativeAdViewType.SMALL -> R.layout.native_ad_small
                NativeAdViewType.MEDIUM -> R.layout.native_ad_medium
            }, null
        )

        // The binder records the same layout id as the view inflated above, so
        // createViewFromBinder with this binder inflates an identical layout.
        val binder = NativeAdViewBinder.Builder(context).apply {
            layoutId = when (viewType) {
                NativeAdViewType.SMALL -> R.layout.native_ad_small
                NativeAdViewType.MEDIUM -> R.layout.native_ad_medium
            };
            titleTextViewId = R.id.native_ad_title
            bodyTextViewId = R.id.native_ad_body
            iconImageViewId = R.id.native_ad_icon
            mediaViewId = R.id.native_ad_media
            ratingBarId = R.id.native_ad_rating
            callToActionButtonId =R.id.native_ad_call_to_action
        }.build()

        return NativeAdViewHolder(view, binder)
    }

    override fun createViewFromBinder(binder: NativeAdViewBinder): NativeAdViewHolder {
        // Inflated with a null parent, so the returned view is not attached to any hierarchy.
        val view = LayoutInflater.from(context).inflate(binder.layoutId, null)
        return NativeAdViewHolder(view, binder)
    }

    /**
     * Looks up the NativeAdView with id native_ad_view inside the inflated root, then fills each
     * asset view named by the binder. A view missing from the layout is skipped, and only views
     * that are filled are registered on the NativeAdView as asset views.
     */
    private fun bindNativeAdView(view: View, binder: NativeAdViewBinder, nativeAd: NativeAd) {
        val adView = view.findViewById<View>(R.id.native_ad_view) as NativeAdView

        val titleView = adView.findViewById<TextView>(binder.titleTextViewId)
        if (titleView != null) {
            titleView.text = nativeAd.headline
            adView.headlineView = titleView
        }

        val bodyView = adView.findViewById<TextView>(binder.bodyTextViewId)
        if (bodyView != null) {
            bodyView.text = nativeAd.body
            adView.bodyView = bodyView
        }

        val ratingBar = adView.findViewById<RatingBar>(binder.ratingBarId)
        if (ratingBar != null) {
            // A null star rating becomes 0f. For example, 4.5 shows the bar with 4.5 stars, while
            // null or 0 hides it and leaves it unregistered.
            val rating = nativeAd.starRating?.toFloat() ?: 0f
            if (rating > 0f) {
                ratingBar.visibility = View.VISIBLE
                ratingBar.rating = rating
                adView.starRatingView = ratingBar
            } else {
                ratingBar.visibility = View.GONE
            }
        }

        // Unlike rating, media and call to action, this has no else branch. When the ad has no
        // icon, the icon view keeps whatever visibility it already had.
        val icon = nativeAd.icon
        if (icon != null) {
            val iconView = adView.findViewById<View>(binder.iconImageViewId) as ImageView
            iconView.visibility = View.VISIBLE
            iconView.setImageDrawable(icon.drawable)
            adView.iconView = iconView
        }

        val mediaView = adView.findViewById<MediaView>(binder.mediaViewId)
        if (mediaView != null) {
            if (nativeAd.mediaContent != null) {
                mediaView.visibility = View.VISIBLE
                mediaView.mediaContent = nativeAd.mediaContent
                adView.mediaView = mediaView
            } else {
                mediaView.visibility = View.GONE
            }
        }

        val callToActionButton = adView.findViewById<Button>(binder.callToActionButtonId)
        if (callToActionButton != null) {
            if (nativeAd.callToAction != null) {
                callToActionButton.visibility = View.VISIBLE
                callToActionButton.text = nativeAd.callToAction
                adView.callToActionView = callToActionButton
            } else {
                callToActionButton.visibility = View.GONE
            }
        }

        // Runs last, so every asset view is already registered when the ad is attached.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Runs once for each loaded ad. The paid-event listener is set before the ad is bound or
     * handed to callers.
     */
    private fun handleAdLoaded(
        adView: NativeAdViewHolder,
        manager: AdMobNativeAdProvider,
        nativeAdsCallbacks: NativeAdsCallbacks?,
        continuation: CancellableContinuation<LoadedNativeAd>?,
        adUnitId: String,
        nativeAd: NativeAd
    ) {
        AppLogger.log("[NativeAdManager] AdMob onAdLoaded")
        val loadedAd = AdMobLoadedAd(adView, nativeAd)

        // Each paid event becomes a PaidAdInfo of type NATIVE. The mediation adapter class name is
        // null when responseInfo is absent.
        nativeAd.setOnPaidEventListener { adValue: AdValue ->
            val adInfo = PaidAdInfo.create(
                    adUnitId,
                    AdType.NATIVE,
                    adValue,
                    nativeAd.responseInfo?.mediationAdapterClassName
                )
            manager.analytics.logPaidImpression(adInfo)
        }

        manager.bindNativeAdView(adView.view, adView.binder, nativeAd)
        // Callbacks are notified before the suspended caller is resumed with the same
        // LoadedNativeAd.
        nativeAdsCallbacks?.onNativeAdLoaded(loadedAd)
        continuation?.resume(loadedAd)
    }
}
