package com.telriro.ads.banner

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import unnamed.BannerSize

/**
 * Stand-in for the banner ad view of the ad library, which no registry serves. It loads no ad from
 * any network: it shows a plain placeholder banner of its own in the shimmer colours it is given.
 */
class PhShimmerBannerAdView(
    context: Context,
    defaultShimmerBackgroundResource: Int,
    defaultShimmerForegroundResource: Int,
    size: BannerSize
) : FrameLayout(context) {

    init {
        setBackgroundColor(defaultShimmerBackgroundResource)
        val heightDp = if (size == BannerSize.ADAPTIVE_ANCHORED) 50 else 60
        minimumHeight = (heightDp * resources.displayMetrics.density).toInt()
        addView(
            TextView(context).apply {
                text = "Ad"
                setTextColor(if (defaultShimmerForegroundResource == Color.BLACK) Color.WHITE else Color.BLACK)
                setBackgroundColor(defaultShimmerForegroundResource)
                gravity = Gravity.CENTER
            },
            LayoutParams(LayoutParams.MATCH_PARENT, minimumHeight)
        )
    }
}
