/*
 * Sends install, ad revenue and purchase data to the Singular SDK. initializeSingular starts a
 * coroutine on phScope that looks up the app instance id and initializes the SDK with that id as
 * its custom user id. Initialization and ad-revenue reporting both stop early when the
 * configuration flag is off. trackPurchase takes currency and price from Play Billing product
 * details and reports the result as revenue.
 */
package unnamed

import android.app.Application
import com.android.billingclient.api.BillingClient
import com.singular.sdk.Singular
import com.singular.sdk.SingularAdData
import com.singular.sdk.SingularConfig
import com.welterex.audioeditor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SingularManager(
    private val application: Application,
    private val phScope: CoroutineScope,
    private val configuration: Configuration,
    private val appInstanceId: AppInstanceId
) {

    /**
     * Read from configuration on every access, so later calls see a changed flag.
     */
    val isEnabled: Boolean
        get() = configuration.get(Configuration.PH_SINGULAR_ENABLED)

    fun initializeSingular() {
        if (!isEnabled) {
            Logger.instance.log("[SingularManager] initializeSingular() called. Singular disabled by configuration.")
            return
        }

        // Runs inside the coroutine, so this method returns before the id is fetched or the SDK is
        // initialized.
        phScope.launch {
            try {
                Logger.instance.log("[SingularManager] Starting to fetch userId")
                val userId = appInstanceId.getId()
                Logger.instance.log("[SingularManager] userId fetched, value=$userId")
                val singularConfig = SingularConfig(
                    application.getString(R.string.singular_api_key),
                    application.getString(R.string.singular_secret)
                )
                // The user id must be set on the config before Singular.init receives it.
                singularConfig.withCustomUserId(userId)
                Singular.init(application, singularConfig)
                Logger.instance.log("[SingularManager] SDK initialized successfully")
            } catch (initEx: Exception) {
                // Failures from the id lookup or from init are logged and swallowed, and nothing
                // retries them.
                Logger.instance.log("[SingularManager] SDK initialization failed:${initEx.message}")
            }
        }
    }

    /**
     * Inside with, revenue, currency, adUnitId and the other bare names refer to
     * paidImpressionData's members.
     */
    fun onPaidAdImpression(paidImpressionData: PaidImpressionData): Unit = with(paidImpressionData) {
        if (!isEnabled) {
            Logger.instance.log("[SingularManager] onPaidAdImpression() called. Singular disabled by configuration.")
            return
        }

        // Impressions with zero or negative revenue are skipped.
        if (revenue <= 0) {
            Logger.instance.log("[SingularManager] onPaidAdImpression() called. Revenue <= 0. Return.")
            return
        }

        // Used as an expression, this when must cover every AdsProvider value, so a new provider
        // needs a branch here.
        val source = when (adsProvider) {
            Configuration.AdsProvider.ADMOB -> "AdMob"
            Configuration.AdsProvider.APPLOVIN -> "AppLovin"
        }

        val adData = SingularAdData(source, currency, revenue)
        adData.withAdUnitId(adUnitId)
        // A null network name is sent as "unknown".
        adData.withNetworkName(networkName ?: "unknown")
        adData.withAdType(adType.toString())
        adData.put("premium_helper_version", "5.2.3")

        Singular.adRevenue(adData)
    }

    fun trackPurchase(purchase: PurchaseInfo) {
        // A null productDetails, or any missing nested field (each return@let), ends tracking
        // without reporting anything.
        purchase.productDetails?.let { info ->
            val (currency, priceAmount) = if (info.productType == BillingClient.ProductType.INAPP) {
                val inApp = info.oneTimePurchaseOfferDetails ?: return@let
                inApp.priceCurrencyCode to inApp.priceAmountMicros
            } else {
                // For subscriptions, only the first offer's first pricing phase supplies the
                // price.
                val subsDetails = info.subscriptionOfferDetails?.firstOrNull() ?: return@let
                val pricingPhases = subsDetails.pricingPhases ?: return@let
                val pricingPhasesList = pricingPhases.pricingPhaseList ?: return@let
                val phasesDetails = pricingPhasesList.firstOrNull() ?: return@let
                phasesDetails.priceCurrencyCode to phasesDetails.priceAmountMicros
            }

            // Prices are in micros, so priceAmountMicros 4_990_000 becomes a revenue of 4.99.
            Singular.revenue(
                currency,
                priceAmount / 1_000_000.0,
                purchase,
                mapOf("premium_helper_version" to "5.2.3")
            )
        }
    }
}
