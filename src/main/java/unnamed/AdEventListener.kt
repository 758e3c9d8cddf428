/*
 * Provides an open AdEventCallback whose overrides have empty bodies, so subclasses override only
 * the ad events they handle.
 */
package unnamed

/**
 * [AdEventCallback] that ignores every event.
 */
open class AdEventListener : AdEventCallback {
    constructor()

    constructor(value: Int)

    override fun onAdClicked() {
    }

    /**
     * Load errors are dropped here unless a subclass overrides this.
     */
    override fun onAdFailedToLoad(
        adView: AdViewItem,
        error: AdLoadError,
    ) {
    }

    override fun onAdImpression() {
    }

    override fun onAdLoaded(adView: AdViewItem) {
    }

    override fun onNativeAdLoaded(nativeAd: NativeAdItem) {
    }
}
