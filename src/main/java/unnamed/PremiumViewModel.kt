/*
 * Backs a paywall screen. A delegate loads offers for the SKUs that a subclass names, and
 * toPaywallData maps them into PaywallData, which reaches the screen through the delegate's event
 * flow; purchase and close go back through the same delegate. onActivityCreated has to run before
 * purchase can do anything, because offers exist only after loading. A subclass may give a
 * one-time offer an end time, which drives the countdown, the button text and, in
 * RelaunchViewModel, whether the offer SKU is requested first.
 */
package unnamed

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.ProductDetails
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.Preferences
import com.welterex.audioeditor.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** A paywall's state: its offers, the one-time offer's timer, purchase and close. */
abstract class PremiumViewModel(
    application: Application,
    state: SavedStateHandle,
    launchType: LaunchType,
) : AndroidViewModel(application), UiStateOwner<PaywallData> {

    protected val premiumHelper: PremiumHelper = PremiumHelper.getInstance()
    private val delegate = PremiumVMDelegate<PaywallData>(viewModelScope, PaywallArgs.fromState(state, launchType), premiumHelper)

    override val eventFlow: Flow<UiState<PaywallData>> get() = delegate.eventFlow
    override val navigationFlow: Flow<NavigationEvent> get() = delegate.navigationFlow

    /** When the one-time offer ends; null when this paywall has none. */
    protected open val offerEndTime: Long? = null

    /**
     * The offer counts as expired from the millisecond its end time is reached; with no offer it
     * never expires.
     */
    val offerExpired: Boolean get() = offerEndTime?.let { it <= System.currentTimeMillis() } ?: false

    fun hasOffer(): Boolean = offerEndTime != null

    /** The time left of the one-time offer, each second, as h:mm:ss; null when there is none. */
    val timerText: Flow<String?> = flow {
        val end = offerEndTime
        if (end == null) {
            emit(null)
            return@flow
        }
        do {
            // For example, 3,725,400 ms left gives 3725 s, shown as 1:02:05; past the end it
            // clamps to 0, and 0:00:00 is emitted once before the loop stops.
            val left = (end - System.currentTimeMillis()).coerceAtLeast(0L) / 1000
            emit(String.format("%d:%02d:%02d", left / 3600, left / 60 % 60, left % 60))
            delay(1000)
        } while (left > 0)
    }

    fun getLayoutId(): Int = R.layout.premium_paywall

    fun close() = delegate.close()

    /** Buys the main offer; nothing happens before the offers are loaded. */
    fun purchase(activity: Activity) {
        delegate.getOffers().firstOrNull()?.let { delegate.purchase(it, activity) }
    }

    open fun onActivityCreated(activity: Activity) {
        // skus is passed as a lambda, so the subclass's list is read when the delegate asks for it
        // rather than here.
        delegate.loadOffers(skuProvider = { skus() }, uiMapper = ::toPaywallData)
    }

    protected abstract fun skus(): List<String>

    private fun toPaywallData(offers: List<Offer>): PaywallData {
        val app = getApplication<Application>()
        // Only the first offer's details fill the title, price and period; a first offer that is
        // not a product falls back to the string resources.
        val details = (offers.first() as? Offer.Product)?.productDetails
        val phase = details?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()
        val offerRunning = hasOffer() && !offerExpired
        return PaywallData(
            title = details?.name ?: app.getString(R.string.premium_paywall_title),
            // The regular price, struck through, when a one-time offer stands before it.
            subtitle = offers.getOrNull(1)?.let { (it as? Offer.Product)?.productDetails?.let(::priceOf) }
                ?: app.getString(R.string.premium_paywall_subtitle),
            price = details?.let(::priceOf) ?: app.getString(R.string.premium_price_unknown),
            period = phase?.billingPeriod.orEmpty(),
            buttonTextRes = if (offerRunning) R.string.premium_button_offer else R.string.premium_button_continue,
            skipNotice = false,
            showTerms = true,
        )
    }

    /**
     * A one-time product's price is used when present, otherwise the last pricing phase of the
     * first subscription offer; null lets the caller's fallback text apply.
     */
    private fun priceOf(details: ProductDetails): String? =
        details.oneTimePurchaseOfferDetails?.formattedPrice
            ?: details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
}

class StartLikeProViewModel(application: Application, state: SavedStateHandle) :
    PremiumViewModel(application, state, LaunchType.START_LIKE_PRO) {

    override fun skus(): List<String> = listOf(premiumHelper.configuration.get(Configuration.PH_MAIN_SKU))
}

class RelaunchViewModel(application: Application, state: SavedStateHandle) :
    PremiumViewModel(application, state, LaunchType.RELAUNCH) {

    /**
     * An empty configured SKU means this paywall has no one-time offer, and offerEndTime stays
     * null.
     */
    private val offerSku = premiumHelper.configuration.get(Configuration.PH_ONETIME_OFFER_SKU)

    /** The offer's clock starts the first time it is shown and runs for the configured time. */
    override val offerEndTime: Long? by lazy {
        if (offerSku.isEmpty()) return@lazy null
        val prefs = premiumHelper.preferences
        // The stored start is reused across launches, so the countdown keeps running; a stored 0
        // or less counts as never shown, and the current time is saved as the start.
        val start = prefs.getLong(Preferences.KEY_OFFER_START_TIME, 0L).takeIf { it > 0 }
            ?: System.currentTimeMillis().also { prefs.putLong(Preferences.KEY_OFFER_START_TIME, it) }
        // For example, a start of 1,000 and a configured duration of 86,400,000 ms make the offer
        // end at 86,401,000.
        start + premiumHelper.configuration.get(Configuration.PH_ONETIME_OFFER_DURATION_MS)
    }

    override fun skus(): List<String> {
        val main = premiumHelper.configuration.get(Configuration.PH_MAIN_SKU)
        // While the offer runs, its SKU comes first, so the second offer supplies the
        // struck-through regular price in toPaywallData.
        return if (hasOffer() && !offerExpired) listOf(offerSku, main) else listOf(main)
    }
}
