/*
 * Creates and loads native ads through a provider built from the configuration. Each load first
 * builds a view and decorates it, then starts the load as a suspend call, an Rx Single, or with
 * callbacks. Before loading, the premium state and the ad unit id are checked. The provider's
 * events pass through LoadCallbackWrapper, which logs them, tracks timing and analytics, toggles
 * the loading indicator, and forwards them to the caller. onConfigurationUpdated replaces the
 * provider and the id source, and later loads use the new ones.
 */
package unnamed

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NativeAdManager(
    private val phScope: CoroutineScope,
    private val application: Application,
    private val configuration: Configuration,
    private val analytics: com.telriro.premiumhelper.Analytics,
) : NativeAdLoader {

    private val providerFactory = NativeAdsProviderFactory(phScope, application, analytics)
    private val configResolver = ConfigResolver(configuration)

    /**
     * This is a var because onConfigurationUpdated rebuilds it, along with adUnitIdSource, from
     * the current configuration.
     */
    private var nativeAdsProvider = providerFactory.createProvider(configuration)
    private var adUnitIdSource = configResolver.createAdUnitIdSource()

    /**
     * One field is shared by every wrapper, since they are inner instances. It holds the start
     * time of the most recently started load.
     */
    private var loadStartTime = 0L

    /**
     * The provider builds a plain view for the type, and applyDecoration wraps it. With SHIMMER,
     * for example, the returned view is the shimmer container, not the provider's view.
     */
    override fun createNativeAdView(viewType: ViewType, decorationType: DecorationType): NativeAdView {
        Logger.d("[NativeAdManager] createNativeAdView: viewType=$viewType,decorationType=$decorationType")
        val nativeAdView = nativeAdsProvider.createView(viewType)
        return applyDecoration(nativeAdView, decorationType)
    }

    override fun createNativeAdView(binder: ViewBinder, decorationType: DecorationType): NativeAdView {
        Logger.d("[NativeAdManager] createNativeAdView: decorationType=$decorationType")
        val nativeAdView = nativeAdsProvider.createView(binder)
        return applyDecoration(nativeAdView, decorationType)
    }

    /**
     * The view is created when this method is called, not when the Single is subscribed.
     */
    override fun loadNativeAdSingle(viewType: ViewType, decorationType: DecorationType): Single<NativeAd> {
        val view = createNativeAdView(viewType, decorationType)
        return loadNativeAdSingle(view)
    }

    override fun loadNativeAdSingle(binder: ViewBinder, decorationType: DecorationType): Single<NativeAd> {
        val view = createNativeAdView(binder, decorationType)
        return loadNativeAdSingle(view)
    }

    override suspend fun loadNativeAd(viewType: ViewType, decorationType: DecorationType): NativeAd {
        return loadNativeAd(createNativeAdView(viewType, decorationType))
    }

    override suspend fun loadNativeAd(binder: ViewBinder, decorationType: DecorationType): NativeAd {
        return loadNativeAd(createNativeAdView(binder, decorationType))
    }

    override fun loadNativeAdWithCallbacks(viewType: ViewType, decorationType: DecorationType, callbacks: LoadCallback) {
        loadNativeAdWithCallbacks(createNativeAdView(viewType, decorationType), callbacks)
    }

    override fun loadNativeAdWithCallbacks(binder: ViewBinder, decorationType: DecorationType, callbacks: LoadCallback) {
        loadNativeAdWithCallbacks(createNativeAdView(binder, decorationType), callbacks)
    }

    /**
     * Overloads that take no decoration type default to the shimmer container.
     */
    override fun createShimmerView(viewType: ViewType) = createNativeAdView(viewType, DecorationType.SHIMMER)
    override fun createShimmerView(viewBinder: ViewBinder) = createNativeAdView(viewBinder, DecorationType.SHIMMER)

    override fun loadNativeAdWithCallbacks(viewType: ViewType, callbacks: LoadCallback) {
        loadNativeAdWithCallbacks(createShimmerView(viewType), callbacks)
    }

    override fun loadNativeAdWithCallbacks(viewBinder: ViewBinder, callbacks: LoadCallback) {
        loadNativeAdWithCallbacks(createShimmerView(viewBinder), callbacks)
    }

    override suspend fun loadNativeAd(viewType: ViewType): NativeAd {
        val view = createShimmerView(viewType)
        return loadNativeAd(view)
    }

    override suspend fun loadNativeAd(viewBinder: ViewBinder): NativeAd {
        val view = createShimmerView(viewBinder)
        return loadNativeAd(view)
    }

    override fun loadNativeAdSingle(viewType: ViewType): Single<NativeAd> {
        return loadNativeAdSingle(createShimmerView(viewType))
    }

    override fun loadNativeAdSingle(viewBinder: ViewBinder): Single<NativeAd> {
        return loadNativeAdSingle(createShimmerView(viewBinder))
    }

    /**
     * Failures here are thrown as RuntimeException carrying the AdError message. The checks run in
     * a fixed order: premium, allowed ad type, then ad unit id.
     */
    override suspend fun loadNativeAd(adView: NativeAdView): NativeAd {
        Logger.d("[NativeAdManager] loadNativeAd")

        if (PremiumHelperFacade.isPurchased()) {
            Logger.d("[NativeAdManager] User is premium.")
            throw RuntimeException(AdError.UserPremium.PREMIUM_ERROR.message)
        }

        if (!configuration.isAdTypeAllowed(AdType.NATIVE)) {
            Logger.d("[NativeAdManager] Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES")
            throw RuntimeException(AdError.DisabledFormat.DISABLED_FORMAT_ERROR.message)
        }

        val adUnitId = getAdUnitId()

        // Both null and blank ids are reported as an empty id before the exception is thrown.
        if (adUnitId.isNullOrBlank()) {
            val error = AdError.EmptyAdUnitId.EMPTY_AD_UNITID
            error.report("[NativeAdManager]", AdType.NATIVE)
            throw RuntimeException(error.message)
        }

        // The provider load runs on the main dispatcher. The wrapper has no caller callback, so it
        // only logs, tracks and toggles the loading indicator.
        return withContext(Dispatchers.Main) {
            val wrappedCallback = wrapCallback(null)
            nativeAdsProvider.loadNativeAd(adUnitId, adView, wrappedCallback)
        }
    }

    /**
     * Subscribing on the io scheduler makes loadNativeAdWithCallbacks start on an io thread. The
     * emitter callback turns the outcome into success or error.
     */
    override fun loadNativeAdSingle(adView: NativeAdView): Single<NativeAd> {
        return Single.create<NativeAd> { emitter ->
            loadNativeAdWithCallbacks(adView, EmitterAdCallback(emitter))
        }.subscribeOn(Schedulers.io())
    }

    /**
     * This path reports failures through callbacks.onLoadingFailed and returns, instead of
     * throwing.
     */
    override fun loadNativeAdWithCallbacks(adView: NativeAdView, callbacks: LoadCallback) {
        Logger.d("[NativeAdManager] loadNativeAd")

        if (PremiumHelperFacade.isPurchased()) {
            Logger.d("[NativeAdManager] User is premium.")
            callbacks.onLoadingFailed(adView, AdError.UserPremium.PREMIUM_ERROR)
            return
        }

        val adUnitId = getAdUnitId()

        if (adUnitId.isNullOrBlank()) {
            val error = AdError.EmptyAdUnitId.EMPTY_AD_UNITID
            error.report("[NativeAdManager]", AdType.NATIVE)
            callbacks.onLoadingFailed(adView, error)
            return
        }

        // The caller's callbacks receive events only after the wrapper has done its tracking.
        val callbackWrapper = wrapCallback(callbacks)
        nativeAdsProvider.loadNativeAdWithCallbacks(adUnitId, adView, callbackWrapper)
    }

    /**
     * Loads already started keep the provider and wrapper they were given. Only calls made after
     * this one see the new instances.
     */
    fun onConfigurationUpdated() {
        Logger.d("[NativeAdManager] onConfigurationUpdated")
        this.nativeAdsProvider = providerFactory.createProvider(configuration)
        this.adUnitIdSource = configResolver.createAdUnitIdSource()
    }

    fun onAdsProviderInitCompleted() {
        Logger.d("[NativeAdManager] onAdsProviderInitCompleted")
    }

    private fun getAdUnitId() = adUnitIdSource.getAdUnitId()

    private fun wrapCallback(callback: LoadCallback?): LoadCallback {
        return LoadCallbackWrapper(callback)
    }

    /**
     * NONE keeps the provider's view. SHIMMER inflates the ads_shimmer layout and inserts the ad
     * view at index 0, so it is drawn beneath the container's own children. Either way, the result
     * starts invisible until the load shows it.
     */
    private fun applyDecoration(nativeAdView: NativeAdView, decorationType: DecorationType): NativeAdView {
        return when (decorationType) {
            DecorationType.NONE -> NativeAdView(nativeAdView.view, nativeAdView.viewType, NoneDecoration(nativeAdView.view))
            DecorationType.SHIMMER -> {
                val layoutInflater = LayoutInflater.from(nativeAdView.view.context)
                val container = layoutInflater.inflate(com.welterex.audioeditor.R.layout.ads_shimmer, null) as ViewGroup
                container.addView(nativeAdView.view, 0)
                NativeAdView(container, nativeAdView.viewType, ShimmerDecoration(nativeAdView.view, container))
            }
        }.also {
            // The decorated view starts out invisible
            it.view.visibility = View.INVISIBLE
        }
    }

    /**
     * Bridges ad events into a Single. Results are dropped once the subscriber has disposed. A
     * failure becomes a Throwable carrying only the AdError message.
     */
    class EmitterAdCallback(
        private val emitter: SingleEmitter<NativeAd>
    ) : AdEventListener() {
        override fun onLoadingCompleted(nativeAd: NativeAd) {
            if (!emitter.isDisposed) emitter.onSuccess(nativeAd)
        }

        override fun onLoadingFailed(adView: NativeAdView, error: AdError) {
            if (!emitter.isDisposed) emitter.onError(Throwable(error.message))
        }
    }

    /**
     * This is an inner class so it can write the manager's loadStartTime and reach application and
     * analytics.
     */
    inner class LoadCallbackWrapper(private val callback: LoadCallback?) : LoadCallback {
        override fun onLoadingStarted(adView: NativeAdView) {
            Logger.d("[NativeAdManager] onLoadingStarted")

            // The start time is recorded here, so the duration reported on completion or failure
            // is measured from the latest start.
            loadStartTime = System.currentTimeMillis()
            AdLoadTracker.onLoadStarted()

            callback?.onLoadingStarted(adView)
            // The indicator is shown after the caller is notified and hidden again on completion
            // or failure.
            adView.loadingListener?.showLoading()
        }

        override fun onLoadingCompleted(nativeAd: NativeAd) {
            Logger.d("[NativeAdManager] onLoadingCompleted")

            reportLoadDuration()

            callback?.onLoadingCompleted(nativeAd)
            nativeAd.adView.loadingListener?.hideLoading()
        }

        override fun onLoadingFailed(adView: NativeAdView, error: AdError) {
            Logger.w("[NativeAdManager] onLoadingFailed")

            reportLoadDuration()
            Tracker.instance.trackError(application, "native_ad", error.message)

            callback?.onLoadingFailed(adView, error)

            adView.loadingListener?.hideLoading()
            // A failed ad's view is set to GONE, so it takes no layout space.
            adView.view.visibility = View.GONE
        }

        override fun onAdClicked() {
            Logger.d("[NativeAdManager] onNativeAdClicked")
            analytics.onAdClicked(AdType.NATIVE)
            callback?.onAdClicked()
        }

        override fun onAdImpression() {
            Logger.d("[NativeAdManager] onAdImpression")
            analytics.onAdImpression(AdType.NATIVE)
            callback?.onAdImpression()
        }

        /**
         * The duration is now minus loadStartTime. For example, a load started at 1000 ms and
         * finished at 1450 ms reports 450.
         */
        private fun reportLoadDuration() {
            val duration = System.currentTimeMillis() - loadStartTime
            AdLoadTracker.onLoadFinished(duration)
        }
    }
}
