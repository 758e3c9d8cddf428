/*
 * Drives a paywall screen. loadOffers fetches SKUs on the I/O dispatcher, resolves each one into
 * an offer and publishes a mapped Success state on eventFlow. purchase runs the billing flow and
 * reports analytics, and close decides where to go next and emits a navigation event. The state
 * starts as Loading and stays that way if no offer resolves or loading throws. The background load
 * and readers such as close and getOffers share the offers list, which is why it is a
 * copy-on-write list.
 */
package unnamed

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.performance.PaywallLoadTracker

internal class PremiumVMDelegate<SS>(
    private val scope: CoroutineScope,
    private val args: PaywallArgs,
    private val premiumHelper: PremiumHelper = PremiumHelper.getInstance(),
    private val performanceTracker: PaywallLoadTracker = PaywallLoadTracker.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val paywallType: PaywallType = PaywallType.APP_DEFINED,
    private val layoutId: String? = null,
    private val screenMode: ScreenMode = ScreenMode.UNKNOWN,
) : UiStateOwner<SS> {

    /**
     * Holds the running purchase collection so that a new purchase call can cancel the previous
     * one before starting another.
     */
    private var purchaseJob: Job? = null

    /**
     * Begins as Loading; only loadOffers moves it to Success, and nothing in this class sets any
     * other state.
     */
    private val uiState = MutableStateFlow<UiState<SS>>(UiState.Loading)
    override val eventFlow: StateFlow<UiState<SS>> = uiState.asStateFlow()

    /**
     * Buffered so that trySend from close can queue events while no collector is active;
     * receiveAsFlow hands each event to a single collector.
     */
    private val eventChannel = Channel<NavigationEvent>(Channel.BUFFERED)
    override val navigationFlow: Flow<NavigationEvent> = eventChannel.receiveAsFlow()

    /**
     * START_LIKE_PRO reports as ONBOARDING; any other launch type uses the layoutId from args,
     * falling back to RELAUNCH when that is null.
     */
    private val screenName = when (args.launchType) {
        LaunchType.START_LIKE_PRO -> ONBOARDING
        else -> args.layoutId ?: RELAUNCH
    }

    private val launchType: LaunchType = args.launchType

    private val offers = CopyOnWriteArrayList<Offer>()

    /**
     * Reports the start-like-pro screen once per delegate construction, before any offers are
     * loaded.
     */
    init {
        if (args.launchType == LaunchType.START_LIKE_PRO) {
            premiumHelper.analytics.onStartLikeProShown()
        }
    }

    /**
     * Returns the live list rather than a snapshot, so callers see later reloads; iterators
     * reflect the contents at the moment they were created.
     */
    fun getOffers(): List<Offer> = offers

    fun getLaunchType(): LaunchType = launchType

    /**
     * The optional callback runs first, before any analytics call or navigation event.
     */
    fun close(onCloseAction: (() -> Unit)? = null) {
        onCloseAction?.invoke()
        when (args.launchType) {
            LaunchType.RELAUNCH -> {
                premiumHelper.onRelaunchClosed()
                eventChannel.trySend(NavigationEvent.Close)
            }

            LaunchType.START_LIKE_PRO -> {
                premiumHelper.preferences.setOnboardingComplete()
                // True only when the first loaded offer is a Product with productDetails; an empty
                // list or any other offer type gives false.
                val hasPurchase = (offers.firstOrNull() as? Offer.Product)?.productDetails != null
                premiumHelper.analytics.onStartLikeProClosed(hasPurchase)
                // Uses the main activity when billing is ready and the intro activity otherwise; a
                // null class falls back to a plain Close event.
                val intentClass: Class<out Activity>? =
                    if (premiumHelper.isBillingReady()) premiumHelper.configuration.appConfig.getMainActivityClass()
                    else premiumHelper.configuration.appConfig.getIntroActivityClass()

                if (intentClass == null) {
                    eventChannel.trySend(NavigationEvent.Close)
                    return
                }

                eventChannel.trySend(NavigationEvent.OpenActivity(intentClass))
            }
        }
    }

    fun loadOffers(
        skuProvider: suspend () -> List<String>,
        uiMapper: (List<Offer>) -> SS,
        onSuccess: (suspend () -> Unit)? = null
    ) {
        // The tracker is started here and finished in finally, so it is finished whether loading
        // succeeds, finds nothing or throws.
        scope.launch(ioDispatcher) {
            try {
                performanceTracker.start()
                performanceTracker.setType(if (launchType == LaunchType.START_LIKE_PRO) START_LIKE_PRO else RELAUNCH_TYPE)
                val skus = skuProvider()

                // Clearing before adding makes a reload replace the list rather than append to it;
                // between the two steps, readers can see an empty list.
                offers.clear()
                // Null results and Offer.Empty are logged and dropped, so SKU order is kept but
                // the list may be shorter: three SKUs with one failure yield two offers.
                offers += skus.mapNotNull { skuId ->
                    val offer = premiumHelper.billing.getOffer(skuId).valueOrNull()
                    if (offer == null || offer is Offer.Empty) {
                        Logger.debug("[PREMIUM_DELEGATE] failed to load offer for sku: $skuId")
                    }
                    offer?.takeUnless { it is Offer.Empty }
                }

                if (offers.isNotEmpty()) {
                    val mainOffer = offers.first()
                    if (launchType == LaunchType.RELAUNCH) {
                        premiumHelper.analytics.onRelaunchShown(mainOffer.sku)
                    }
                    // The state is set before onPaywallShown and onSuccess run; onSuccess is
                    // suspending and runs in this same I/O coroutine.
                    uiState.value = UiState.Success(uiMapper(offers))
                    premiumHelper.analytics.onPaywallShown(mainOffer.sku, screenName, paywallType, layoutId, screenMode)
                    onSuccess?.invoke()
                }
                else {
                    Logger.warn("[PREMIUM_DELEGATE] no offers fetched")
                }
            } catch (e: Exception) {
                // Exceptions from the provider, billing or mapper are only logged, and uiState is
                // left unchanged.
                Logger.error(e, "[PREMIUM_DELEGATE] exception")
            }
            finally {
                performanceTracker.finish()
            }
        }
    }

    fun purchase(offer: Offer, activity: Activity) {
        premiumHelper.analytics.onPurchaseStarted(screenName, offer.sku, paywallType, layoutId, screenMode)

        // In debug mode, an offer with an empty sku skips billing and closes directly, after
        // onPurchaseStarted has already been reported.
        if (premiumHelper.configuration.appConfig.isDebugMode() && offer.sku.isEmpty()) {
            close()
            return
        }

        purchaseJob?.cancel()
        // Launched on the scope's own dispatcher rather than ioDispatcher. A successful result
        // takes the first purchase, if any, and its orderId, reports success and closes; a failed
        // one reports the response code and debug message.
        purchaseJob = scope.launch {
            premiumHelper.purchase(activity, offer).collect { iapResult ->
                val purchase = if (iapResult.billingResult.isSuccess)
                    iapResult.purchases?.firstOrNull()
                else null
                val orderId = purchase?.purchase?.orderId
                if (iapResult.billingResult.isSuccess) {
                    premiumHelper.analytics.onPurchaseSuccess(
                        offer.sku,
                        purchase,
                        orderId,
                        paywallType,
                        layoutId,
                        screenMode
                    )
                    // Close paywall on successful purchase
                    close()
                }
                else {
                    premiumHelper.analytics.onPurchaseFailed(
                        offer.sku,
                        iapResult.billingResult.responseCode,
                        iapResult.billingResult.debugMessage,
                        paywallType,
                        layoutId,
                        screenMode
                    )
                }
            }
        }
    }

    companion object {
        /**
         * RELAUNCH and RELAUNCH_TYPE hold the same text but have separate uses: the screen-name
         * fallback and the tracker type.
         */
        const val START_LIKE_PRO = "start_like_pro"
        const val ONBOARDING = "onboarding"
        const val RELAUNCH = "relaunch"
        const val RELAUNCH_TYPE = "relaunch"
    }
}
