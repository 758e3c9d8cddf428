/*
 * Stand-in for the ad networks (AdMob, AppLovin), which are not served to this build: nothing is
 * loaded and no interstitial is shown. Only the members the app calls are here.
 */
package com.telriro.premiumhelper.ads

import android.util.Log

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
