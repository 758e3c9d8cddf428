package unnamed

import androidx.compose.runtime.Composable

/**
 * Stand-in for the ad banner strip at the foot of a screen: the ad service is not part of the
 * app, so the strip shows nothing and takes no room.
 */
@Composable
fun BottomBanner() {
}
