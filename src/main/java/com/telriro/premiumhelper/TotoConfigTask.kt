/*
 * Suspending task that passes back the Boolean from the helper's fetchTotoConfig unchanged.
 */
package com.telriro.premiumhelper

internal object TotoConfigTask {
    suspend fun run(premiumHelper: PremiumHelper): Boolean {
        return premiumHelper.fetchTotoConfig()
    }
}
