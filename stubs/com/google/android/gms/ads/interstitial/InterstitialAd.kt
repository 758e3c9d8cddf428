/*
 * Stand-in for the interstitial of play-services-ads (AdMob), which is not served to this build:
 * InterstitialAd and InterstitialAdLoadCallback. A load reaches no network: it answers, on the main
 * thread, with a plain ad of its own. Showing starts the ad library's own screen (AdActivity) from
 * the given activity, so that activity may finish, and reports the show, the impression and the
 * paid event; AdActivity reports the dismissal when the user closes the ad.
 */
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class InterstitialAd private constructor(val adUnitId: String) {
    var onPaidEventListener: OnPaidEventListener? = null
    var fullScreenContentCallback: FullScreenContentCallback? = null
    val responseInfo = ResponseInfo(null)
    private var shown = false

    fun show(activity: Activity) {
        val callback = fullScreenContentCallback
        if (shown) {
            callback?.onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError(3, "The ad can't be shown"))
            return
        }
        shown = true
        onScreen = this
        activity.startActivity(Intent(activity, AdActivity::class.java))
        callback?.onAdShowedFullScreenContent()
        callback?.onAdImpression()
        onPaidEventListener?.onPaidEvent(AdValue(AdValue.PRECISION_UNKNOWN, "USD", 0L))
    }

    companion object {
        /** The ad that AdActivity is started to show. */
        internal var onScreen: InterstitialAd? = null

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                if (adUnitId.isBlank()) callback.onAdFailedToLoad(LoadAdError(1, "Invalid ad unit id"))
                else callback.onAdLoaded(InterstitialAd(adUnitId))
            }
        }
    }
}
