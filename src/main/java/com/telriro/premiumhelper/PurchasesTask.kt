/*
 * Suspending task that only asks the helper to query purchases.
 */
package com.telriro.premiumhelper

internal object PurchasesTask {
    suspend fun run(premiumHelper: PremiumHelper) {
        premiumHelper.queryPurchases()
    }
}
