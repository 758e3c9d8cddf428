package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

/** The banner ad at the bottom of a screen. */
@Composable
fun BottomBanner() {
    PhShimmerBannerAdView(alignment = Alignment.BottomCenter)
}
