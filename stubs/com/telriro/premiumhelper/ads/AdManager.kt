package com.telriro.premiumhelper.ads

import android.util.Log

/**
 * Stand-in for the ad networks (AdMob, AppLovin), which this build can't reach: nothing is
 * loaded and no interstitial is shown.
 */
class AdManager {
    fun preload() {
        Log.d("AdManager", "no ad network in this build; nothing to preload")
    }

    /** Returns whether an ad was shown. */
    fun showInterstitial(): Boolean {
        Log.d("AdManager", "no ad network in this build; no interstitial")
        return false
    }
}
