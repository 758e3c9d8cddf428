/*
 * Stand-in for the native ad types of play-services-ads (AdMob), which is not served to this
 * build: NativeAd, its Image and MediaContent. The ad is a plain one of the stand-in's own:
 * placeholder text and solid images. Its paid event and impression come when a NativeAdView shows
 * it.
 */
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

class NativeAd internal constructor(context: Context, private val listener: AdListener?) {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }

    class Image(val drawable: Drawable)

    class MediaContent(val mainImage: Drawable)

    val headline: String = "Ad"
    val body: String = "Placeholder ad: no ad network in this build"
    val callToAction: String = "Open"
    val starRating: Double? = 4.0
    val icon: Image? = Image(ColorDrawable(Color.rgb(0x1E, 0x88, 0xE5)))
    val mediaContent: MediaContent? = MediaContent(ColorDrawable(Color.rgb(0x90, 0xA4, 0xAE)))
    val responseInfo: ResponseInfo? = ResponseInfo(null)

    private var paidListener: OnPaidEventListener? = null
    private var recorded = false

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    internal fun recordImpression() {
        if (recorded) return
        recorded = true
        listener?.onAdImpression()
        paidListener?.onPaidEvent(AdValue(AdValue.PRECISION_UNKNOWN, "USD", 0L))
    }

    internal fun performClick() = listener?.onAdClicked()

    fun destroy() {
        paidListener = null
    }
}
