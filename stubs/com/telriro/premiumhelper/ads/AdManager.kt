/*
 * The premium helper's ads: an AdMob interstitial (through AdMobInterstitialProvider and the AdMob
 * stand-in under stubs/com/google/android/gms/ads), loaded and shown at the points the app asks
 * for one. Only the members the app calls are here.
 */
package com.telriro.premiumhelper.ads

import android.app.Activity
import android.util.Log
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.launch
import unnamed.AD_UNIT_ADMOB_INTERSTITIAL
import unnamed.AdMobInterstitialProvider
import unnamed.LoadCallback
import unnamed.ShowCallback

class AdManager {
    private var interstitial: AdMobInterstitialProvider? = null

    /** AdMob loads need an activity, so the interstitial loads when one is shown. */
    fun preload() {
        Log.d("AdManager", "the interstitial loads when it is shown")
    }

    /** With no activity to show it over, no interstitial shows. Returns whether an ad was shown. */
    fun showInterstitial(): Boolean {
        Log.d("AdManager", "no activity to show the interstitial over")
        return false
    }

    /** Loads the interstitial if none is loaded yet and shows it over [activity]. */
    fun showInterstitial(activity: Activity, callback: ShowCallback = object : ShowCallback {}) {
        val helper = PremiumHelper.getInstance()
        val provider = interstitial
            ?: AdMobInterstitialProvider(helper.phScope, helper.configuration, helper.analytics).also { interstitial = it }
        helper.phScope.launch {
            if (!provider.isLoaded) {
                provider.load(activity, helper.configuration.get(AD_UNIT_ADMOB_INTERSTITIAL), object : LoadCallback {}).join()
            }
            provider.show(activity, callback)
        }
    }
}
