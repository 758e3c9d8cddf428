/*
 * Stand-in for com.google.android.gms.ads.AdActivity of play-services-ads (AdMob), which is not
 * served to this build: the ad library's own screen, in which a full-screen ad shows. It shows the
 * plain interstitial that started it (the text "Ad" and a close control) and reports the dismissal
 * when the user closes it.
 */
package com.google.android.gms.ads

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.interstitial.InterstitialAd

class AdActivity : Activity() {
    private var ad: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        ad = InterstitialAd.onScreen.also { InterstitialAd.onScreen = null }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F))
            addView(TextView(context).apply {
                text = "Ad"
                textSize = 32f
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
            })
            addView(Button(context).apply {
                text = "Close"
                setOnClickListener { close() }
            })
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = close()

    private fun close() {
        finish()
        ad?.fullScreenContentCallback?.onAdDismissedFullScreenContent()
        ad = null
    }
}
