/*
 * Robolectric tests of the paywall screens. Each test starts a fresh helper and opens a screen
 * from a plain host activity through the facade or the helper. It reads the Intent that the host
 * started from the host's shadow, then builds that activity and checks its texts, its buttons and
 * what closing it does. RelaunchActivity serves the gated action, the settings offers row, the
 * one-time offer and the relaunch count. StartLikeProActivity serves the first start.
 */
package com.telriro.premiumhelper

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.telriro.premium.base.relaunch.RelaunchActivity
import com.telriro.premium.base.startLikePro.StartLikeProActivity
import com.telriro.premiumhelper.ui.settings.SettingsActivity
import com.welterex.audioeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.Configuration
import unnamed.PremiumHelperFacade

@RunWith(RobolectricTestRunner::class)
class PaywallTest {

    /** A screen of the app, without what start-up itself may have opened over it. */
    private fun host(): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Idling the main looper first lets work posted during start-up launch its activities, so
        // the drain below catches them too.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        while (shadowOf(host).nextStartedActivity != null) Unit
        return host
    }

    /**
     * Because host() drained any earlier starts, the Intent returned here is the one that open
     * made the host start.
     */
    private fun openedIntent(open: (Activity) -> Unit): Intent {
        val host = host()
        open(host)
        return shadowOf(host).nextStartedActivity
    }

    private fun <T : Activity> shown(type: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Waits until premium_progress is GONE before the caller reads any text. The !! fails the
        // test if the layout has no such view.
        waitUntil { activity.findViewById<View>(R.id.premium_progress)!!.visibility == View.GONE }
        return activity
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun aGatedActionOpensThePaywallWithItsTextsAndBuyStaysUnpaid() {
        val helper = startHelper()
        // split_audio names the gated action. For an unpaid user the facade answers by starting
        // RelaunchActivity.
        val intent = openedIntent { PremiumHelperFacade.showMessage(it, "split_audio") }
        assertEquals(RelaunchActivity::class.java.name, intent.component?.className)

        val paywall = shown(RelaunchActivity::class.java, intent)
        assertEquals("Audio Editor Premium", paywall.text(R.id.premium_title))
        assertEquals("Continue", paywall.text(R.id.premium_button))
        // Billing can't give a price here, so the terms show a dash for it.
        assertTrue(paywall.text(R.id.premium_legal).startsWith("Then — per period"))
        assertTrue(paywall.text(R.id.premium_legal).endsWith("Cancel anytime in Google Play."))

        // Buying cannot complete without billing, so a purchase_failed event is logged, premium
        // stays false and the paywall stays open.
        paywall.findViewById<View>(R.id.premium_button)!!.performClick()
        waitUntil { loggedEvents().any { it.first == "purchase_failed" } }
        assertFalse(PremiumHelperFacade.isPurchased())
        assertFalse(paywall.isFinishing)

        // Clicking premium_top finishes the paywall. waitUntil idles the looper until isFinishing
        // turns true.
        paywall.findViewById<View>(R.id.premium_top)!!.performClick()
        waitUntil { paywall.isFinishing }
    }

    @Test
    fun theHelpersSettingsOpenAndTheirOffersRowOpensThePaywall() {
        startHelper()
        val intent = openedIntent { PremiumHelperFacade.showSettings(it) }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        val rows = ArrayList<View>()
        // findViewsWithText finds the row by its visible text. single() fails if settings show no
        // such row or more than one.
        settings.window.decorView.findViewsWithText(rows, "Special offers", View.FIND_VIEWS_WITH_TEXT)
        rows.single().performClick()
        assertEquals(RelaunchActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
    }

    @Test
    fun aOneTimeOfferShowsItsTimerAndHidesClose() {
        // Setting PH_ONETIME_OFFER_SKU makes showOffers present the one-time offer, with its
        // timer, in place of the plain paywall.
        startHelper(Configuration.PH_ONETIME_OFFER_SKU.name to "premium_offer")
        val intent = openedIntent { PremiumHelperFacade.showOffers(it) }
        val paywall = shown(RelaunchActivity::class.java, intent)
        assertEquals("Offer ends in", paywall.text(R.id.premium_timer_label))
        // The countdown is expected as HH:MM:SS with hours of 23 or 24, so a freshly started offer
        // passes whichever second it is read in.
        assertTrue(paywall.text(R.id.premium_timer).matches(Regex("2[34]:[0-5]\\d:[0-5]\\d")))
        // On the offer screen the close button is hidden and the buy button carries the offer's
        // own label.
        assertEquals(View.GONE, paywall.findViewById<View>(R.id.premium_close)!!.visibility)
        assertEquals("Get the offer", paywall.text(R.id.premium_button))
    }

    @Test
    fun startLikeProShowsOnTheFirstStartAndClosingEndsTheOnboarding() {
        val helper = startHelper()
        // showStartScreen returns true when it opens the screen; the assertion inside open fails
        // the test at once otherwise.
        val intent = openedIntent { assertTrue(helper.showStartScreen(it)) }
        assertEquals(StartLikeProActivity::class.java.name, intent.component?.className)

        val paywall = shown(StartLikeProActivity::class.java, intent)
        assertEquals(View.VISIBLE, paywall.findViewById<View>(R.id.premium_close)!!.visibility)
        paywall.findViewById<View>(R.id.premium_top)!!.performClick()
        // No main screen is configured, so the paywall closes instead of moving on.
        waitUntil { paywall.isFinishing }
        // Closing marks onboarding complete in preferences, so the next call on a fresh host opens
        // nothing and returns false.
        assertTrue(helper.preferences.isOnboardingComplete())
        assertFalse(helper.showStartScreen(host()))
    }

    @Test
    fun noPaywallOpensForPremiumUsers() {
        val helper = startHelper()
        deliverPurchase(helper, purchaseState = 0)
        val host = host()
        assertFalse(helper.showStartScreen(host))
        // Three extra starts pass at least one multiple of the default relaunch interval of 2 (the
        // fallback that StartupTest reads), yet premium still keeps showRelaunch false.
        repeat(3) { helper.preferences.incrementAppStartCount() }
        assertFalse(helper.showRelaunch(host))
    }

    @Test
    fun theRelaunchPaywallShowsOnEveryConfiguredStart() {
        val helper = startHelper(Configuration.PH_RELAUNCH_EVERY_N_STARTS.name to 3)
        val host = host()
        // The app's own start counts too: begin one start after a multiple of three.
        while (helper.preferences.getAppStartCount() % 3 != 1) helper.preferences.incrementAppStartCount()
        // A worked example with N=3: counts of 1 and 2 mod 3 show nothing, and the third call, at
        // a multiple of 3, opens RelaunchActivity.
        assertFalse(helper.showRelaunch(host))
        helper.preferences.incrementAppStartCount()
        assertFalse(helper.showRelaunch(host))
        helper.preferences.incrementAppStartCount()
        assertTrue(helper.showRelaunch(host))
        assertEquals(RelaunchActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }
}
