/*
 * Adapts Play Billing's callbacks to suspend functions and a Flow. Each operation first calls
 * connect(), which reuses a client that is already ready. queryPurchases writes the premium flag
 * from what Play reports as owned. getOffer caches the product details it finds, and
 * onPurchasesUpdated later attaches them to purchase results. purchase() opens the billing screen
 * and then waits on a shared flow that onPurchasesUpdated, the client's listener, feeds.
 */
package com.telriro.premiumhelper

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.IapResult
import unnamed.Offer
import unnamed.OperationResult
import unnamed.PurchaseInfo
import kotlin.coroutines.resume

/**
 * Google Play billing. Premium comes only from purchases that Play reports as purchased; where
 * Play's billing service is absent the client never connects and the app stays unpaid.
 */
class Billing(context: Context, private val preferences: Preferences) : PurchasesUpdatedListener {

    /**
     * Because this object is the listener, every purchase result, from any launch, arrives in
     * onPurchasesUpdated.
     */
    private val client: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * With no replay, a result emitted while purchase() is not collecting is dropped. The single
     * buffer slot lets the listener's tryEmit succeed without suspending.
     */
    private val purchaseUpdates = MutableSharedFlow<IapResult>(extraBufferCapacity = 1)
    private val productDetails = HashMap<String, ProductDetails>()

    val isReady: Boolean get() = client.isReady

    /** Connects to Play's billing service; false when it is absent or refuses. */
    suspend fun connect(): Boolean {
        if (client.isReady) return true
        // After CONNECT_TIMEOUT_MS (10 s) the answer is false. The isActive checks keep a second
        // callback, such as a disconnect after setup, from resuming the continuation twice.
        return withTimeoutOrNull(CONNECT_TIMEOUT_MS) {
            suspendCancellableCoroutine { cont ->
                client.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(result: BillingResult) {
                        if (cont.isActive) cont.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
                    }

                    override fun onBillingServiceDisconnected() {
                        if (cont.isActive) cont.resume(false)
                    }
                })
            }
        } ?: false
    }

    /** Reads the owned purchases and sets premium from them; without billing the state is kept. */
    suspend fun queryPurchases(): Boolean {
        if (!connect()) return preferences.isPremium()
        // Queries SUBS, then INAPP, and joins the lists. A type whose query fails adds nothing.
        val owned = ProductTypes.flatMap { type ->
            suspendCancellableCoroutine<List<Purchase>> { cont ->
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, list ->
                    cont.resume(if (result.responseCode == BillingClient.BillingResponseCode.OK) list else emptyList())
                }
            }
        }
        val active = hasActivePurchase(owned)
        // Written both ways: with no purchased item, including when both queries fail, the stored
        // flag becomes false.
        preferences.setHasActivePurchase(active)
        return active
    }

    /** The offer for a sku: its Play details when billing answers, the sku alone when it can't. */
    suspend fun getOffer(sku: String): OperationResult<Offer> {
        // With no connection the offer carries the sku but no details, and purchase() later
        // answers such an offer with BILLING_UNAVAILABLE.
        if (sku.isEmpty()) return OperationResult.Success(Offer.Empty)
        if (!connect()) return OperationResult.Success(Offer.Product(sku, null))
        // SUBS is tried first. A sku unknown under both types gives Offer.Empty and is not cached.
        val details = ProductTypes.firstNotNullOfOrNull { type -> queryDetails(sku, type) }
            ?: return OperationResult.Success(Offer.Empty)
        productDetails[sku] = details
        return OperationResult.Success(Offer.Product(sku, details))
    }

    private suspend fun queryDetails(sku: String, type: String): ProductDetails? =
        suspendCancellableCoroutine { cont ->
            val product = QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build()
            client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { _, list ->
                cont.resume(list.firstOrNull())
            }
        }

    /** Starts Play's purchase screen and emits its one answer. */
    fun purchase(activity: Activity, offer: Offer): Flow<IapResult> = flow {
        val details = (offer as? Offer.Product)?.productDetails
        if (!connect() || details == null) {
            emit(IapResult(result(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available"), null))
            return@flow
        }
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // A subscription uses its first offer's token. One-time products have no subscription
        // offers, so no token is set.
        details.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
        val launch = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build())
        // When the screen fails to open, the launch result is the one answer and no update is
        // awaited.
        if (launch.responseCode != BillingClient.BillingResponseCode.OK) {
            emit(IapResult(launch, null))
            return@flow
        }
        // Completes after the first update that onPurchasesUpdated emits.
        purchaseUpdates.take(1).collect { emit(it) }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Each purchase gets the details of the first of its products that getOffer cached, or
        // null.
        val infos = purchases?.map { p -> PurchaseInfo(p, p.products.firstNotNullOfOrNull { productDetails[it] }) }
        // Only a successful update with a purchased item sets premium. Cancels, errors and pending
        // purchases leave the flag unchanged.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && hasActivePurchase(purchases.orEmpty())) {
            preferences.setHasActivePurchase(true)
        }
        purchaseUpdates.tryEmit(IapResult(result, infos))
    }

    private fun hasActivePurchase(purchases: List<Purchase>) =
        purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }

    private fun result(code: Int, message: String) =
        BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()

    companion object {
        private const val CONNECT_TIMEOUT_MS = 10_000L
        private val ProductTypes = listOf(BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP)
    }
}
