package com.telriro.premiumhelper

import android.content.Context

/**
 * Returns false for premium users; otherwise the inverse of the consent check.
 */
internal object NotPremiumCheck {
    suspend fun run(premiumHelper: PremiumHelper, context: Context): Boolean {
        // Premium status is checked first, so ConsentChecker is never called for premium users.
        return if (premiumHelper.premiumStatus.isPremium()) {
            false
        } else {
            !ConsentChecker.check(context)
        }
    }
}
