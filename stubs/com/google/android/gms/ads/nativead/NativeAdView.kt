/*
 * Stand-in for NativeAdView and MediaView of play-services-ads (AdMob), which is not served to
 * this build. setNativeAd records the ad's impression; the call-to-action view reports clicks.
 */
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var starRatingView: View? = null
    var iconView: View? = null
    var mediaView: MediaView? = null
    var callToActionView: View? = null

    fun setNativeAd(nativeAd: NativeAd) {
        callToActionView?.setOnClickListener { nativeAd.performClick() }
        nativeAd.recordImpression()
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    var mediaContent: NativeAd.MediaContent? = null
        set(value) {
            field = value
            setImageDrawable(value?.mainImage)
        }
}
