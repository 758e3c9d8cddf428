/*
 * Stand-in for com.google.android.gms.ads.AdValue of play-services-ads (AdMob), which is not served
 * to this build: the value an ad earned, in micros of its currency.
 */
package com.google.android.gms.ads

class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long) {
    companion object {
        const val PRECISION_UNKNOWN = 0
    }
}
