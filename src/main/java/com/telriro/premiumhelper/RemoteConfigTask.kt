/*
 * Suspending task that only calls the helper's fetchRemoteConfig and waits for it.
 */
package com.telriro.premiumhelper

internal object RemoteConfigTask {
    suspend fun run(premiumHelper: PremiumHelper) {
        premiumHelper.fetchRemoteConfig()
    }
}
