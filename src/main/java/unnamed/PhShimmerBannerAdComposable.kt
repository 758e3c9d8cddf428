package unnamed

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import com.telriro.ads.banner.PhShimmerBannerAdView

/**
 * A composable banner ad view with shimmer loading effect.
 *
 * This function creates a Jetpack Compose wrapper around the `PhShimmerBannerAdView` component.
 * It provides a banner ad view that displays a shimmer animation while the
 * advertisement is loading.
 *
 * @param alignment The alignment of the view within its parent layout. Defaults to [Alignment.TopCenter].
 * @param modifier The modifier to be applied to the composable layout. Defaults to layout based on alignment.
 * @param size The banner size configuration. Defaults to [BannerSize.ADAPTIVE_ANCHORED].
 * @param shimmerBackgroundColor The background color of the shimmer effect. Defaults to [Color.White].
 * @param shimmerForegroundColor The foreground color of the shimmer effect. Defaults to [Color.LightGray].
 */
@Composable
fun PhShimmerBannerAdView(
    alignment: Alignment = Alignment.TopCenter,
    modifier: Modifier = alignment.widthModifier(),
    size: BannerSize = BannerSize.ADAPTIVE_ANCHORED,
    shimmerBackgroundColor: Color = Color.White,
    shimmerForegroundColor: Color = Color.LightGray
) {
    // The caller's modifier is applied here, and the ad is positioned inside this Box by
    // alignment. The default modifier fills the width only for horizontally centred alignments, so
    // centring has room to work.
    Box(
        modifier = modifier,
        contentAlignment = alignment
    ) {
        // A bare Modifier is passed so the caller's modifier is applied only once, on the Box.
        PhShimmerBannerAdView(
            modifier = Modifier,
            size = size,
            shimmerBackgroundColor = shimmerBackgroundColor,
            shimmerForegroundColor = shimmerForegroundColor
        )
    }
}

/**
 * Creates a configured ad view with shimmer effect.
 */
private fun createAdView(
    shimmerBackgroundColor: Color,
    shimmerForegroundColor: Color,
    size: BannerSize,
    context: Context
): PhShimmerBannerAdView = PhShimmerBannerAdView(
    context = context,
    defaultShimmerBackgroundResource = shimmerBackgroundColor.toArgb(),
    defaultShimmerForegroundResource = shimmerForegroundColor.toArgb(),
    size = size
)

/**
 * Returns the width modifier based on alignment.
 * Used in PhShimmerBannerAdView for default modifier.
 */
private fun Alignment.widthModifier(): Modifier =
    when (this) {
        // Any other alignment adds no width, so the Box wraps the ad.
        Alignment.TopCenter, Alignment.Center, Alignment.BottomCenter -> Modifier.fillMaxWidth()
        else -> Modifier
    }

/**
 * Hosts the ad view itself; adaptive sizes fill the available width, other sizes wrap their content.
 */
@Composable
private fun PhShimmerBannerAdView(
    modifier: Modifier = Modifier,
    size: BannerSize = BannerSize.ADAPTIVE_ANCHORED,
    shimmerBackgroundColor: Color = Color.White,
    shimmerForegroundColor: Color = Color.LightGray
) {
    // The size modifier is rebuilt only when size changes.
    val sizeModifier = remember(size) {
        when (size) {
            // Adaptive sizes take the full width, and fixed sizes keep their own measured size.
            BannerSize.ADAPTIVE_ANCHORED, BannerSize.ADAPTIVE -> Modifier.fillMaxWidth()
            else -> Modifier.wrapContentSize()
        }
    }

    // The factory runs only when the view is first created. It has no update block, so later
    // changes to the colors or size do not reach an existing ad view.
    AndroidView(
        factory = { context ->
            createAdView(
                shimmerBackgroundColor = shimmerBackgroundColor,
                shimmerForegroundColor = shimmerForegroundColor,
                size = size,
                context = context
            )
        },
        modifier = modifier.then(sizeModifier)
    )
}
