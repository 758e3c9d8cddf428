/*
 * Stand-in for com.google.android.gms.ads.AdRequest of play-services-ads (AdMob), which is not
 * served to this build. A request carries nothing here.
 */
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
