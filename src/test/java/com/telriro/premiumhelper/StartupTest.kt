/*
 * Tests the helper's start-up. The facade's initialize creates the helper, counts the first start
 * and logs app_start. Config values are fetched in a fixed order of server steps, and later steps
 * override earlier ones as well as the app defaults. Unparseable remote values fall back to the
 * defaults. cleanupOldState forgets a one-time offer start time that has run out.
 */
package com.telriro.premiumhelper

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Configuration
import unnamed.PremiumHelperFacade

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun theFacadeStartsTheHelperAndItsStartUpRunsOnAppDefaults() {
        PremiumHelperFacade.initialize(androidx.test.core.app.ApplicationProvider.getApplicationContext())
        val helper = PremiumHelper.getInstance()
        waitUntil { loggedEvents().any { it.first == "app_start" } }
        // A fresh start counts as the first app start, so the count reads 1.
        assertEquals(1, helper.preferences.getAppStartCount())
        assertEquals("premium_subscription", helper.configuration.get(Configuration.PH_MAIN_SKU))
        // Events logged before start-up finished are sent, in order, by the post-init step.
        assertEquals("app_start", loggedEvents().last { it.first != "consent_not_obtained" }.first)
    }

    @Test
    fun configServerValuesComeInStepOrderAndOverrideTheDefaults() {
        server.dispatcher = object : Dispatcher() {
            // Every other path, including /toto, gets a 404, so that step adds no values and
            // fetchTotoConfig later reports false.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/remote" -> MockResponse().setBody("""{"PH_MAIN_SKU":"remote_sku","PH_RELAUNCH_EVERY_N_STARTS":"5"}""")
                "/testy" -> MockResponse().setBody("""{"PH_MAIN_SKU":"ab_sku"}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        val helper = startHelper(
            Configuration.PH_CONFIG_SERVER_URL.name to server.url("/").toString(),
            Configuration.PH_MAIN_SKU.name to "app_sku",
        )
        // takeRequest blocks until each request arrives, so the paths are compared in arrival
        // order. PH_MAIN_SKU goes from app_sku to remote_sku and then to ab_sku, so the last step
        // wins. The interval of 5 comes from /remote alone and is parsed from the string "5".
        assertEquals(listOf("/remote", "/testy", "/toto"), List(3) { server.takeRequest().path })
        assertEquals("ab_sku", helper.configuration.get(Configuration.PH_MAIN_SKU))
        assertEquals(5, helper.configuration.get(Configuration.PH_RELAUNCH_EVERY_N_STARTS))
        assertFalse(kotlinx.coroutines.runBlocking { helper.fetchTotoConfig() })
    }

    @Test
    fun aBadRemoteValueFallsBackToTheDefault() {
        val helper = startHelper(Configuration.PH_SINGULAR_ENABLED.name to true)
        // "yes" is not a boolean and "x" is not a number, so both keys read their defaults: true
        // as set above, and 2 for the relaunch interval.
        helper.configuration.putRemoteValues(mapOf("PH_SINGULAR_ENABLED" to "yes", "PH_RELAUNCH_EVERY_N_STARTS" to "x"))
        assertTrue(helper.configuration.get(Configuration.PH_SINGULAR_ENABLED))
        assertEquals(2, helper.configuration.get(Configuration.PH_RELAUNCH_EVERY_N_STARTS))
    }

    @Test
    fun anExpiredOneTimeOfferIsForgottenAtStartUp() {
        val helper = startHelper()
        // A start 25 hours ago has run out, so cleanup resets the stored time to 0. A start one
        // second ago is kept unchanged.
        helper.preferences.putLong(Preferences.KEY_OFFER_START_TIME, System.currentTimeMillis() - 25L * 3600 * 1000)
        helper.cleanupOldState()
        assertEquals(0L, helper.preferences.getLong(Preferences.KEY_OFFER_START_TIME, -1))
        val running = System.currentTimeMillis() - 1000
        helper.preferences.putLong(Preferences.KEY_OFFER_START_TIME, running)
        helper.cleanupOldState()
        assertEquals(running, helper.preferences.getLong(Preferences.KEY_OFFER_START_TIME, -1))
    }
}
