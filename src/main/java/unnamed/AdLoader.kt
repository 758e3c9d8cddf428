/*
 * Lays native ads among a list's rows and converts between adapter rows and data rows. Every
 * mapping goes through showsAds, which reads premium, positions and repeatInterval; while it is
 * false the mappings are identity. Premium is collected from premiumStatus in a Main-thread scope,
 * and loaded ads are cached by index.
 */
package unnamed

import android.util.Log
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Told when the preloaded ads of a list are in. */
interface AdsLoadListener {
    fun onAdsLoaded()
}

/**
 * Places native ads in a list and loads them through [nativeAdLoader]. The ads stand at the
 * given [positions] or, with none, at every [repeatInterval]-th row from the first one. A premium
 * user, as [premiumStatus] tells, gets no ad rows.
 */
class AdLoader(
    private val nativeAdLoader: NativeAdLoader,
    private val premiumStatus: Flow<Boolean>,
    val preloadedAdsCount: Int = preloadedCount,
    val repeatingEnabled: Boolean = true,
    private val viewType: ViewType = ViewType.SMALL,
    positions: List<Int> = emptyList(),
) {
    var listener: AdsLoadListener? = null
    /**
     * Repeating ads need a value above 1; the formulas divide by repeatInterval - 1.
     */
    var repeatInterval = 0
    var gridLayoutSpan = 0

    /**
     * Sorted so the shifting loops meet the ad rows in ascending order: with positions [2, 3] and
     * 2 data rows, the count goes 2, 3, 4.
     */
    private val positions = positions.sorted()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val ads = HashMap<Int, NativeAd>()
    private var premium = false

    init {
        // premium reads false until the flow first emits.
        scope.launch { premiumStatus.collect { premium = it } }
    }

    fun observePremium(onChange: (Boolean) -> Unit) {
        // Each call adds another collector.
        scope.launch { premiumStatus.collect { premium = it; onChange(it) } }
    }

    fun loadAdsForAdType() {
        scope.launch {
            // Loads run one after another. The listener fires even if every load failed, because
            // getAdView catches the errors.
            for (index in 0 until preloadedAdsCount) getAdView(index)
            listener?.onAdsLoaded()
        }
    }

    /** The ad of the [index]-th ad row, loaded once and kept; null when none loads. */
    suspend fun getAdView(index: Int): View? = withContext(Dispatchers.Main) {
        // A failed load is not cached, so a later call tries again.
        val ad = ads[index] ?: try {
            nativeAdLoader.loadNativeAd(viewType).also { ads[index] = it }
        } catch (e: Exception) {
            Log.w("Ads", "native ad $index not loaded: ${e.message}")
            null
        }
        ad?.adView?.view
    }

    fun hasGridLayoutSpan() = gridLayoutSpan > 0

    fun usesExplicitPositions() = positions.isNotEmpty()

    private fun showsAds() = !premium && (usesExplicitPositions() || (repeatingEnabled && repeatInterval > 1))

    fun getAdapterItemCount(dataCount: Int): Int {
        if (dataCount == 0 || !showsAds()) return dataCount
        // Ad rows sit at 0 and every repeatInterval-th row, with ceil(dataCount / (repeatInterval
        // - 1)) of them; interval 4 with 7 items gives 7 + 9 / 3 = 10 rows.
        if (!usesExplicitPositions()) return dataCount + (dataCount + repeatInterval - 2) / (repeatInterval - 1)
        var count = dataCount
        // Positions beyond the growing count add no row.
        for (position in positions) if (position <= count) count++
        return count
    }

    fun isAdPosition(position: Int): Boolean = when {
        position < 0 || !showsAds() -> false
        usesExplicitPositions() -> position in positions
        else -> position % repeatInterval == 0
    }

    fun toDataPosition(position: Int): Int = when {
        !showsAds() -> position
        // With positions [2, 5], row 6 is data row 6 - 2 = 4.
        usesExplicitPositions() -> position - positions.count { it < position }
        else -> position - position / repeatInterval - 1
    }

    fun toAdapterPosition(dataPosition: Int): Int {
        if (!showsAds()) return dataPosition
        // With interval 4, data row 3 maps to 3 + 1 + 1 = 5, after the ad rows at 0 and 4.
        if (!usesExplicitPositions()) return dataPosition + dataPosition / (repeatInterval - 1) + 1
        var position = dataPosition
        for (adPosition in positions) if (adPosition <= position) position++
        return position
    }

    companion object {
        const val preloadedCount = 3
    }
}

/** Records exceptions that the app catches. */
class CrashReporter private constructor() {
    fun recordException(e: Throwable) {
        Log.e("CrashReporter", "caught", e)
    }

    companion object {
        private val instance = CrashReporter()

        @JvmStatic
        fun getInstance() = instance
    }
}

object ErrorLogger {
    fun e(e: Throwable) {
        Log.e("ErrorLogger", e.message, e)
    }
}
