/*
 * Tests the facade's premium state. The helper is unpaid after a fresh start and becomes premium
 * and ad-free once billing receives a purchased purchase. A pending purchase does not change that
 * state, and clearData does not reset it.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.PremiumHelperFacade

@RunWith(RobolectricTestRunner::class)
class PremiumStateTest {

    @Test
    fun unpaidByDefaultAndWithoutPlayBilling() {
        val helper = startHelper()
        assertFalse(PremiumHelperFacade.isPurchased())
        // The first value of observePremium agrees with isPurchased, which is false here.
        assertFalse(runBlocking { PremiumHelperFacade.observePremium().first() })
        // Play's billing service is absent here: the client doesn't connect and nothing is owned.
        assertFalse(runBlocking { helper.queryPurchases() })
        assertFalse(PremiumHelperFacade.isBillingReady())
        // Ads are on for an unpaid user; the next test sees them turned off once the user is
        // premium.
        assertTrue(PremiumHelperFacade.isAdsEnabled())
    }

    @Test
    fun aPurchasedPurchaseMakesPremiumAndThePremiumFlowFollows() {
        val helper = startHelper()
        deliverPurchase(helper, purchaseState = 0)
        assertTrue(PremiumHelperFacade.isPurchased())
        assertTrue(runBlocking { PremiumHelperFacade.observePremium().first() })
        assertFalse(PremiumHelperFacade.isAdsEnabled())
    }

    @Test
    fun aPendingPurchaseIsNotPremium() {
        val helper = startHelper()
        // A purchaseState of 4 is a pending purchase, and it is expected not to grant premium.
        deliverPurchase(helper, purchaseState = 4)
        assertFalse(PremiumHelperFacade.isPurchased())
    }

    @Test
    fun clearDataKeepsThePurchaseState() {
        val helper = startHelper()
        deliverPurchase(helper, purchaseState = 0)
        // clearData leaves the purchased state in place, so the user is still premium afterwards.
        PremiumHelperFacade.clearData()
        assertTrue(PremiumHelperFacade.isPurchased())
    }
}
