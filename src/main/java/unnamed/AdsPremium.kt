package unnamed

import android.app.Application
import androidx.core.os.bundleOf
import com.telriro.premiumhelper.Analytics
import kotlinx.coroutines.CoroutineScope

/** The ad formats the app may show, comma separated; the others are turned off. */
val PH_ALLOWED_AD_TYPES = Configuration.Key("PH_ALLOWED_AD_TYPES", "interstitial,native")
/** AdMob's sample ad units until the app's own are configured. */
val AD_UNIT_ADMOB_INTERSTITIAL = Configuration.Key("ad_unit_admob_interstitial", "ca-app-pub-3940256099942544/1033173712")
val AD_UNIT_ADMOB_NATIVE = Configuration.Key("ad_unit_admob_native", "ca-app-pub-3940256099942544/2247696110")

fun Configuration.isAdTypeAllowed(adType: AdType): Boolean =
    get(PH_ALLOWED_AD_TYPES).split(',').any { it.trim().equals(adType.name, ignoreCase = true) }

fun Analytics.trackEvent(event: AdValueEvent) = logEvent(
    "paid_ad_impression",
    bundleOf(
        "adunitid" to event.adUnitId, "ad_type" to event.adType.name.lowercase(), "value" to event.valueMicros,
        "currency" to event.currencyCode, "precision" to event.precision, "network" to event.network,
    )
)

fun Analytics.logPaidImpression(info: PaidAdInfo) = trackEvent(info)

fun Analytics.onAdClicked(adType: AdType) = logEvent("ad_clicked", bundleOf("ad_type" to adType.name.lowercase()))

fun Analytics.onAdImpression(adType: AdType) = logEvent("ad_impression", bundleOf("ad_type" to adType.name.lowercase()))

fun interface AdUnitIdSource {
    fun getAdUnitId(): String?
}

/** Reads the ad unit ids from the configuration at each load. */
class ConfigResolver(private val configuration: Configuration) {
    fun createAdUnitIdSource() = AdUnitIdSource { configuration.get(AD_UNIT_ADMOB_NATIVE) }
}

/** Makes the native ad provider; AdMob is the one there is. */
class NativeAdsProviderFactory(
    private val phScope: CoroutineScope,
    private val application: Application,
    private val analytics: Analytics,
) {
    fun createProvider(@Suppress("UNUSED_PARAMETER") configuration: Configuration): BaseNativeAdProvider =
        AdMobNativeAdProvider(AdsScope(phScope), application, analytics)
}
