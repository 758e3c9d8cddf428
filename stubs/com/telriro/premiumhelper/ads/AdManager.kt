/*
 * The premium helper's ads: an AdMob interstitial (through AdMobInterstitialProvider and the AdMob
 * stand-in under stubs/com/google/android/gms/ads), loaded and shown at the points the app asks
 * for one. Only the members the app calls are here.
 */
package com.telriro.premiumhelper.ads

import android.app.Activity
import android.app.Application
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.launch
import unnamed.AD_UNIT_ADMOB_INTERSTITIAL
import unnamed.ActivityLifecycleAdapter
import unnamed.AdMobInterstitialProvider
import unnamed.LoadCallback
import unnamed.ShowCallback
import java.lang.ref.WeakReference

class AdManager(private val application: Application) {
    private var interstitial: AdMobInterstitialProvider? = null

    /** The activity in front (resumed), if one is. */
    private var front: WeakReference<Activity>? = null

    init {
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityResumed(activity: Activity) {
                front = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                if (front?.get() === activity) front = null
            }
        })
    }

    private fun provider(): AdMobInterstitialProvider {
        val helper = PremiumHelper.getInstance()
        return interstitial
            ?: AdMobInterstitialProvider(helper.phScope, helper.configuration, helper.analytics).also { interstitial = it }
    }

    /** Loads the interstitial, unless one is loaded; AdMob loads with the application's context. */
    fun preload() {
        val provider = provider()
        if (provider.isLoaded) return
        val adUnitId = PremiumHelper.getInstance().configuration.get(AD_UNIT_ADMOB_INTERSTITIAL)
        InterstitialAd.load(application, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                ad.onPaidEventListener = OnPaidEventListener {
                    AdMobInterstitialProvider.AdMobLoadCallback.reportAdValue(adUnitId, ad, provider, it)
                }
                provider.setAd(ad)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                Log.e("AdManager", "the interstitial failed to load: ${error.message}")
            }
        })
    }

    /** Shows the preloaded interstitial over the activity in front. Returns whether an ad was shown. */
    fun showInterstitial(): Boolean {
        val activity = front?.get() ?: return false
        val provider = interstitial?.takeIf { it.isLoaded } ?: return false
        provider.show(activity, object : ShowCallback {})
        return true
    }

    /** Loads the interstitial if none is loaded yet and shows it over [activity]. */
    fun showInterstitial(activity: Activity, callback: ShowCallback = object : ShowCallback {}) {
        val helper = PremiumHelper.getInstance()
        val provider = provider()
        helper.phScope.launch {
            if (!provider.isLoaded) {
                provider.load(activity, helper.configuration.get(AD_UNIT_ADMOB_INTERSTITIAL), object : LoadCallback {}).join()
            }
            provider.show(activity, callback)
        }
    }
}
