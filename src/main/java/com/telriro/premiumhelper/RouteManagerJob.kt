package com.telriro.premiumhelper

/**
 * Does nothing when no route manager is set.
 */
internal object RouteManagerJob {
    suspend fun run(premiumHelper: PremiumHelper) {
        // The timeout caps the wait at 10,000 ms, which is 10 seconds.
        premiumHelper.routeManager?.awaitRoutes(
            premiumHelper.application,
            timeoutMs = 10_000L
        )
    }
}
