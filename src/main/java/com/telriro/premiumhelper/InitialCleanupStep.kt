/*
 * Suspending step that hands off entirely to the helper's cleanupOldState.
 */
package com.telriro.premiumhelper

internal object InitialCleanupStep {

    suspend fun run(premiumHelper: PremiumHelper) {
        premiumHelper.cleanupOldState()
    }
}
