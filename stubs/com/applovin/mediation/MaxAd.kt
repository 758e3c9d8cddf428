/*
 * Stand-in for com.applovin.mediation.MaxAd of the AppLovin SDK, which is not served to this
 * build: a loaded ad, known by its ad unit.
 */
package com.applovin.mediation

interface MaxAd {
    val adUnitId: String
}
