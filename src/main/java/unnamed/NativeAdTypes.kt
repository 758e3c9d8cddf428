package unnamed

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.welterex.audioeditor.R
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.CoroutineScope

enum class NativeAdViewType { SMALL, MEDIUM }

/** The layout of a native ad template and the ids of the views that show each asset. */
class NativeAdViewBinder private constructor(
    val layoutId: Int,
    val titleTextViewId: Int,
    val bodyTextViewId: Int,
    val iconImageViewId: Int,
    val mediaViewId: Int,
    val ratingBarId: Int,
    val callToActionButtonId: Int,
) {
    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        var layoutId = 0
        var titleTextViewId = 0
        var bodyTextViewId = 0
        var iconImageViewId = 0
        var mediaViewId = 0
        var ratingBarId = 0
        var callToActionButtonId = 0

        fun build() = NativeAdViewBinder(
            layoutId, titleTextViewId, bodyTextViewId, iconImageViewId, mediaViewId, ratingBarId, callToActionButtonId
        )
    }
}

/**
 * An inflated native ad template and the binder of its views. A decorated holder wraps the
 * template in [view] and keeps the binder and type of the template it decorates.
 */
class NativeAdViewHolder private constructor(
    val view: View,
    val binder: NativeAdViewBinder,
    val viewType: NativeAdViewType?,
    val decoration: NativeAdDecoration?,
) {
    constructor(view: View, binder: NativeAdViewBinder) : this(view, binder, null, null) {
        view.setTag(R.id.native_ad_view, binder)
    }

    constructor(view: View, viewType: NativeAdViewType?, decoration: NativeAdDecoration) :
        this(view, decoration.adView.getTag(R.id.native_ad_view) as NativeAdViewBinder, viewType, decoration)

    val loadingListener: NativeAdDecoration? get() = decoration
}

typealias NativeAdView = NativeAdViewHolder
typealias ViewType = NativeAdViewType
typealias ViewBinder = NativeAdViewBinder
typealias NativeAd = LoadedNativeAd

enum class DecorationType { NONE, SHIMMER }

/** What shows while a native ad loads, around the template [adView]. */
abstract class NativeAdDecoration(val adView: View) {
    abstract fun showLoading()
    abstract fun hideLoading()
}

/** No placeholder: the template shows once its ad is in. */
class NoneDecoration(adView: View) : NativeAdDecoration(adView) {
    override fun showLoading() {}

    override fun hideLoading() {
        adView.visibility = View.VISIBLE
    }
}

/** A shimmer placeholder over the template while it loads. */
class ShimmerDecoration(adView: View, private val container: ViewGroup) : NativeAdDecoration(adView) {
    private val shimmer: View? = container.findViewById(R.id.ads_shimmer)

    override fun showLoading() {
        container.visibility = View.VISIBLE
        adView.visibility = View.INVISIBLE
        shimmer?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        shimmer?.visibility = View.GONE
        adView.visibility = View.VISIBLE
        container.visibility = View.VISIBLE
    }
}

/** A native ad that has been loaded and bound into its view. */
interface LoadedNativeAd {
    val nativeAdView: NativeAdViewHolder
    val adView: NativeAdViewHolder get() = nativeAdView
    fun destroy()
}

/** A loaded AdMob native ad in the view it was bound into. */
class AdMobLoadedAd(
    override val nativeAdView: NativeAdViewHolder,
    val nativeAd: com.google.android.gms.ads.nativead.NativeAd,
) : LoadedNativeAd {
    override fun destroy() = nativeAd.destroy()
}

/** Why a native ad did not load. */
sealed class AdError(val message: String) {
    class LoadFailed(message: String) : AdError(message)

    class UserPremium private constructor() : AdError("User is premium") {
        companion object {
            val PREMIUM_ERROR = UserPremium()
        }
    }

    class DisabledFormat private constructor() : AdError("Ad format is disabled by the configuration") {
        companion object {
            val DISABLED_FORMAT_ERROR = DisabledFormat()
        }
    }

    class EmptyAdUnitId private constructor() : AdError("Ad unit id is empty") {
        companion object {
            val EMPTY_AD_UNITID = EmptyAdUnitId()
        }
    }

    fun report(tag: String, adType: AdType) {
        Log.e("Ads", "$tag ${adType.name}: $message")
    }
}

/** The native providers' name for the load errors. */
object NativeAdError {
    @Suppress("FunctionName")
    fun LoadFailed(message: String): AdError = AdError.LoadFailed(message)
}

/** The scope that ad loads run in. */
class AdsScope(scope: CoroutineScope) : CoroutineScope by scope

/** Creates native ad templates and loads ads into them. */
abstract class BaseNativeAdProvider(val phScope: AdsScope) {
    abstract fun loadAd(adUnitId: String, adView: NativeAdViewHolder, nativeAdsCallbacks: NativeAdsCallbacks)
    abstract suspend fun loadAdSuspend(adUnitId: String, adView: NativeAdViewHolder, nativeAdsCallbacks: NativeAdsCallbacks?): LoadedNativeAd
    abstract fun createView(viewType: NativeAdViewType): NativeAdViewHolder
    abstract fun createViewFromBinder(binder: NativeAdViewBinder): NativeAdViewHolder

    fun createView(binder: NativeAdViewBinder) = createViewFromBinder(binder)

    suspend fun loadNativeAd(adUnitId: String, adView: NativeAdViewHolder, callbacks: LoadCallback) =
        loadAdSuspend(adUnitId, adView, callbacks)

    fun loadNativeAdWithCallbacks(adUnitId: String, adView: NativeAdViewHolder, callbacks: LoadCallback) =
        loadAd(adUnitId, adView, callbacks)
}

/** Loads native ads into templates, decorated or not, as a suspend call, a Single or callbacks. */
interface NativeAdLoader {
    fun createNativeAdView(viewType: ViewType, decorationType: DecorationType): NativeAdView
    fun createNativeAdView(binder: ViewBinder, decorationType: DecorationType): NativeAdView
    fun createShimmerView(viewType: ViewType): NativeAdView
    fun createShimmerView(viewBinder: ViewBinder): NativeAdView
    suspend fun loadNativeAd(viewType: ViewType, decorationType: DecorationType): NativeAd
    suspend fun loadNativeAd(binder: ViewBinder, decorationType: DecorationType): NativeAd
    suspend fun loadNativeAd(viewType: ViewType): NativeAd
    suspend fun loadNativeAd(viewBinder: ViewBinder): NativeAd
    suspend fun loadNativeAd(adView: NativeAdView): NativeAd
    fun loadNativeAdSingle(viewType: ViewType, decorationType: DecorationType): Single<NativeAd>
    fun loadNativeAdSingle(binder: ViewBinder, decorationType: DecorationType): Single<NativeAd>
    fun loadNativeAdSingle(viewType: ViewType): Single<NativeAd>
    fun loadNativeAdSingle(viewBinder: ViewBinder): Single<NativeAd>
    fun loadNativeAdSingle(adView: NativeAdView): Single<NativeAd>
    fun loadNativeAdWithCallbacks(viewType: ViewType, decorationType: DecorationType, callbacks: LoadCallback)
    fun loadNativeAdWithCallbacks(binder: ViewBinder, decorationType: DecorationType, callbacks: LoadCallback)
    fun loadNativeAdWithCallbacks(viewType: ViewType, callbacks: LoadCallback)
    fun loadNativeAdWithCallbacks(viewBinder: ViewBinder, callbacks: LoadCallback)
    fun loadNativeAdWithCallbacks(adView: NativeAdView, callbacks: LoadCallback)
}

/** Reports tracked errors to the app's analytics. */
class Tracker {
    fun trackError(@Suppress("UNUSED_PARAMETER") context: Context, source: String, message: String) {
        Analytics.instance.track("error:$source:$message")
    }

    companion object {
        val instance = Tracker()
    }
}

/** How long native ads take to load: the latest load's duration, in the log. */
object AdLoadTracker {
    var lastLoadMs = 0L
        private set

    fun onLoadStarted() {
        lastLoadMs = 0L
    }

    fun onLoadFinished(durationMs: Long) {
        lastLoadMs = durationMs
        Log.d("Ads", "native ad load took $durationMs ms")
    }
}

/** Events of an ad slot in a list. */
interface AdEventCallback : LoadCallback {
    override fun onAdClicked()
    fun onAdFailedToLoad(adView: AdViewItem, error: AdLoadError)
    override fun onAdImpression()
    fun onAdLoaded(adView: AdViewItem)
    override fun onNativeAdLoaded(nativeAd: NativeAdItem)
}

typealias AdViewItem = NativeAdViewHolder
typealias NativeAdItem = LoadedNativeAd
