/*
 * Stand-in for the listener types of play-services-ads (AdMob), which is not served to this build:
 * OnPaidEventListener, FullScreenContentCallback, AdListener and ResponseInfo.
 */
package com.google.android.gms.ads

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdImpression() {}
}

/** No mediation here: the stand-in ads come from no adapter. */
class ResponseInfo(val mediationAdapterClassName: String?)
