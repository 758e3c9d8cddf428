/*
 * Stand-in for com.google.android.gms.ads.AdLoader of play-services-ads (AdMob), which is not
 * served to this build. A load reaches no network: it answers, on the main thread, with a plain
 * native ad of its own (placeholder text and a solid image).
 */
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(
    private val context: Context,
    private val adUnitId: String,
    private val onLoaded: NativeAd.OnNativeAdLoadedListener?,
    private val listener: AdListener?,
) {
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isBlank()) {
                listener?.onAdFailedToLoad(LoadAdError(1, "Invalid ad unit id"))
            } else {
                onLoaded?.onNativeAdLoaded(NativeAd(context, listener))
            }
        }
    }

    class Builder(private val context: Context, private val adUnitId: String) {
        private var onLoaded: NativeAd.OnNativeAdLoadedListener? = null
        private var listener: AdListener? = null

        fun forNativeAd(onLoaded: NativeAd.OnNativeAdLoadedListener) = apply { this.onLoaded = onLoaded }

        fun withAdListener(listener: AdListener) = apply { this.listener = listener }

        fun build() = AdLoader(context, adUnitId, onLoaded, listener)
    }
}
