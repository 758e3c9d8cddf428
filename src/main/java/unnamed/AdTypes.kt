package unnamed

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** The ad formats, as analytics and the configuration name them. */
enum class AdType { INTERSTITIAL, NATIVE }

sealed class AdLoadError(val message: String) {
    class LoadingError(message: String) : AdLoadError(message)
}

/** Why a full-screen ad did not show. */
class ShowError(val code: Int, val message: String)

fun com.google.android.gms.ads.AdError.toShowError() = ShowError(code, message)

/**
 * Load events of an ad. The full-screen providers report onStart, onLoaded and onFailed; the native
 * ones report the onLoading... events, and clicks and impressions.
 */
interface LoadCallback {
    fun onStart() {}
    fun onLoaded() {}
    fun onFailed(activity: Activity, error: AdLoadError) {}
    fun onLoadingStarted(adView: NativeAdViewHolder) {}
    fun onLoadingCompleted(nativeAd: LoadedNativeAd) {}
    fun onLoadingFailed(adView: NativeAdViewHolder, error: AdError) {}
    fun onAdClicked() {}
    fun onAdImpression() {}
    fun onNativeAdLoaded(nativeAd: LoadedNativeAd) = onLoadingCompleted(nativeAd)
    fun onNativeAdFailed(adView: NativeAdViewHolder, error: AdError) = onLoadingFailed(adView, error)
}

typealias NativeAdsCallbacks = LoadCallback

interface ShowCallback {
    fun onClicked() {}
    fun onDismissed() {}
    fun onFailed(error: ShowError) {}
    fun onImpression() {}
    fun onShown() {}
}

/** The revenue an ad earned, as analytics takes it. */
data class AdValueEvent(
    val adUnitId: String,
    val adType: AdType,
    val valueMicros: Long,
    val currencyCode: String,
    val precision: Int,
    val network: String?,
) {
    companion object {
        fun create(adUnitId: String, adType: AdType, adValue: AdValue, mediationAdapterClassName: String?) =
            AdValueEvent(adUnitId, adType, adValue.valueMicros, adValue.currencyCode, adValue.precisionType, mediationAdapterClassName)
    }
}

typealias PaidAdInfo = AdValueEvent

/**
 * Holds one full-screen ad of type [T]: loads it, and shows it once.
 */
abstract class AdProvider<T : Any>(val phScope: CoroutineScope) {
    val logTag: String = "[${javaClass.simpleName}]"
    private var ad: T? = null

    fun setAd(ad: T?) {
        this.ad = ad
    }

    fun resetAd() {
        ad = null
    }

    val isLoaded: Boolean get() = ad != null

    suspend fun load(activity: Activity, adUnitId: String, loadingCallback: LoadCallback): Job =
        loadFullscreenAdInternal(activity, adUnitId, loadingCallback)

    /** Shows the loaded ad once; with none, the callback hears onFailed at once. */
    fun show(activity: Activity, requestCallback: ShowCallback) {
        val current = ad
        if (current == null) {
            requestCallback.onFailed(ShowError(-1, "No ad loaded"))
            return
        }
        ad = null
        showAdInternal(activity, current, requestCallback)
    }

    protected abstract suspend fun loadFullscreenAdInternal(activity: Activity, adUnitId: String, loadingCallback: LoadCallback): Job

    protected abstract fun showAdInternal(activity: Activity, interstitial: T, requestCallback: ShowCallback)
}

/** The premium helper's log. */
object PhLog {
    private const val TAG = "PremiumHelper"
    fun i(message: String) = Log.i(TAG, message)
    fun w(message: String) = Log.w(TAG, message)
    fun e(message: String) = Log.e(TAG, message)
}

/** The ads' log. */
object AppLogger {
    private const val TAG = "Ads"
    fun log(message: String) = Log.d(TAG, message)
    fun logError(message: String) = Log.e(TAG, message)
}
