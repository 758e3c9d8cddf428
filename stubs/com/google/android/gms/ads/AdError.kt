/*
 * Stand-in for com.google.android.gms.ads.AdError and LoadAdError of play-services-ads (AdMob),
 * which is not served to this build.
 */
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)
