/*
 * Presents an AppLovin MaxAd and its view holder as a LoadedNativeAd.
 */
package unnamed

import com.applovin.mediation.MaxAd

class NativeAdWrapper(
  override val nativeAdView: NativeAdViewHolder,
  val nativeAd: MaxAd,
) : LoadedNativeAd {
  override fun destroy() {
  }
}
