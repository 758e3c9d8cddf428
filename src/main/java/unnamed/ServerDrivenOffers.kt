package unnamed

import android.app.Application
import android.content.Context
import androidx.annotation.StringRes
import com.telriro.premiumhelper.Billing
import com.telriro.premiumhelper.PremiumHelper
import com.welterex.audioeditor.R
import kotlinx.coroutines.CoroutineScope

/** The app's strings, for code that holds no activity. */
class ResourceProvider(private val context: Context) {
    fun getString(@StringRes id: Int): String = context.getString(id)
}

/** What a server-driven paywall shows of its offers. */
data class OffersData(val priceText: String)

/** Whether the offers can be sold: billing has connected. */
class OffersCoordinator(private val billing: Billing) {
    fun isReady(): Boolean = billing.isReady
}

/** The skus a server-driven paywall sells, and the price text it shows of them. */
class PremiumOffersCoordinator(
    @Suppress("UNUSED_PARAMETER") application: Application,
    private val resources: ResourceProvider,
    @Suppress("UNUSED_PARAMETER") billing: Billing,
) {
    private val configuration get() = PremiumHelper.getInstance().configuration

    /** The main sku; the one-time offer's goes first when asked for, unless this is the start paywall. */
    fun fetchOffers(withOneTimeOffer: Boolean, startLikePro: Boolean): List<String> {
        val main = configuration.get(Configuration.PH_MAIN_SKU)
        val oneTime = configuration.get(Configuration.PH_ONETIME_OFFER_SKU)
        return if (withOneTimeOffer && !startLikePro && oneTime.isNotEmpty()) listOf(oneTime, main) else listOf(main)
    }

    fun buildOffers(offers: List<Offer>, @Suppress("UNUSED_PARAMETER") withOneTimeOffer: Boolean, @Suppress("UNUSED_PARAMETER") startLikePro: Boolean): OffersData {
        val details = (offers.firstOrNull() as? Offer.Product)?.productDetails
        val price = details?.oneTimePurchaseOfferDetails?.formattedPrice
            ?: details?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
        return OffersData(price ?: resources.getString(R.string.premium_price_unknown))
    }
}

/** Makes the purchase delegate of a server-driven paywall. */
class PremiumVMDelegateProvider(
    @Suppress("UNUSED_PARAMETER") billing: Billing,
    @Suppress("UNUSED_PARAMETER") application: Application,
) {
    internal fun create(scope: CoroutineScope, args: PaywallArgs) =
        PremiumVMDelegate<OffersData>(scope, args, paywallType = PaywallType.SERVER_DRIVEN)
}
