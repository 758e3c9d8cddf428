/*
 * Runs a fixed sequence on the helper: reset state, flush analytics, construct a StartupTracker,
 * then create a bootstrap and start it with the application and config.
 */
package com.telriro.premiumhelper

internal object PostInitStep {

    suspend fun run(premiumHelper: PremiumHelper) {
        premiumHelper.resetState()

        premiumHelper.analytics.flush()

        StartupTracker(
            premiumHelper.application,
            premiumHelper.config,
            premiumHelper.jobScheduler
        )

        val bootstrap = premiumHelper.createBootstrap()
        bootstrap.start(premiumHelper.application, premiumHelper.config)
    }
}
