/*
 * Suspending task that only calls the helper's fetchTestyConfig and waits for it.
 */
package com.telriro.premiumhelper

internal object TestyConfigTask {
    suspend fun run(premiumHelper: PremiumHelper) {
        premiumHelper.fetchTestyConfig()
    }
}
