/*
 * Robolectric tests of consent gathering, campaign attribution and SingularManager. Each test
 * starts a fresh helper through startHelper with its own defaults, then builds managers on the
 * helper's application, configuration, preferences and analytics, or reads the ones start-up
 * created. Consent results are read by awaiting the published result. Attribution runs against a
 * MockWebServer that answers both the public IP lookup and the conversion post. SingularManager's
 * output and failures are read back from the shadow log.
 */
package com.telriro.premiumhelper

import android.app.Activity
import android.app.Application
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import unnamed.AppInstanceId
import unnamed.AttributionManager
import unnamed.Configuration
import unnamed.ConsentManager
import unnamed.ConsentResult
import unnamed.PaidImpressionData
import unnamed.SingularManager
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConsentAndAttributionTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which stop shuts
     * down afterwards.
     */
    private val server = MockWebServer()
    /**
     * With a SupervisorJob, one coroutine that fails on this scope does not cancel the others. The
     * tests here never cancel the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After
    fun stop() = server.shutdown()

    /**
     * A fresh ConsentManager, separate from helper.consentManager, built on the same application,
     * configuration and preferences.
     */
    private fun consent(helper: PremiumHelper) =
        ConsentManager(helper.application, scope, helper.analytics, helper.configuration, helper.preferences)

    @Test
    fun theAppsFirstScreenGathersConsentAndItsResultIsPublished() {
        val helper = startHelper()
        Robolectric.buildActivity(Activity::class.java).setup()
        // The 10 ms timeout makes a result that has not been published yet read as null instead of
        // blocking. waitUntil repeats the read while idling the main looper, for up to five
        // seconds.
        val published = { runBlocking { withTimeoutOrNull(10) { helper.consentManager.awaitConsentResult() } } }
        waitUntil { published() != null }
        // The consent stand-in has no server, so the result stays unknown and ads can't be requested.
        assertEquals(ConsentResult.Unknown, published())
        assertFalse(helper.consentManager.canRequestAds())
    }

    @Test
    fun consentPublishesNotRequiredWhenRequestsAreOff() {
        // With PH_CONSENT_REQUEST_ENABLED set to false, NotRequired is expected to be published
        // without any activity or gatherConsent call. The 5000 ms timeout turns a hang into a test
        // failure.
        val helper = startHelper(Configuration.PH_CONSENT_REQUEST_ENABLED.name to false)
        val manager = consent(helper)
        assertEquals(ConsentResult.NotRequired, runBlocking { withTimeout(5000) { manager.awaitConsentResult() } })
        assertFalse(manager.isPrivacyOptionsRequired())
    }

    @Test
    fun withoutAConsentServerGatheringPublishesUnknownAndAdsCantBeRequested() {
        val helper = startHelper()
        val manager = consent(helper)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // gatherConsent returns the same result that awaitConsentResult then publishes; here both
        // are Unknown.
        assertEquals(ConsentResult.Unknown, runBlocking { manager.gatherConsent(activity) })
        assertEquals(ConsentResult.Unknown, runBlocking { manager.awaitConsentResult() })
        assertFalse(manager.canRequestAds())
    }

    @Test
    fun premiumUsersNeedNoConsent() {
        val helper = startHelper()
        // A purchaseState of 0 makes the helper premium before consent is asked. PremiumStateTest
        // shows that 4 does not.
        deliverPurchase(helper, purchaseState = 0)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(ConsentResult.NotRequired, runBlocking { consent(helper).gatherConsent(activity) })
    }

    @Test
    fun theAppOpenConversionIsPostedOnceAfterConsent() {
        // The dispatcher answers by path: /ip gets a plain-text address followed by a newline, and
        // every other path gets an attributed response whose first ad event names campaign c9.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/ip" -> MockResponse().setBody("192.0.2.7\n")
                else -> MockResponse().setBody(
                    """{"attributed":true,"ad_events":[{"ad_event_id":"e1","campaign_id":"c9","campaign_name":"spring"}]}"""
                )
            }
        }
        server.start()
        // With consent requests off, consent resolves as NotRequired, so start-up can post the
        // conversion. The attribution URL is the server's root, so the conversion path is appended
        // to it.
        val helper = startHelper(
            Configuration.PH_CONSENT_REQUEST_ENABLED.name to false,
            Configuration.PH_CAMPAIGN_ATTRIBUTION_ENABLED.name to true,
            Configuration.PH_CAMPAIGN_ATTRIBUTION_LINK.name to "link-42",
            Configuration.PH_CAMPAIGN_ATTRIBUTION_URL.name to server.url("/").toString(),
            Configuration.PH_PUBLIC_IP_URL.name to server.url("/ip").toString(),
        )
        // Start-up hands the conversion to the attribution manager it starts.
        assertEquals("/ip", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        // The IP lookup comes first. Its body is trimmed of the newline and sent as the
        // X-Forwarded-For header of this POST.
        val post = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST", post.method)
        assertEquals("/pagead/conversion/app/1.0", post.requestUrl!!.encodedPath)
        assertEquals("link-42", post.requestUrl!!.queryParameter("link_id"))
        assertEquals("ph_open", post.requestUrl!!.queryParameter("app_event_name"))
        assertEquals("1", post.requestUrl!!.queryParameter("eea"))
        assertTrue(post.requestUrl!!.queryParameter("rdid")!!.isNotEmpty())
        assertEquals("192.0.2.7", post.getHeader("X-Forwarded-For"))
        // The attributed response is expected to be logged as a campaign_attributed event whose
        // parameters include the first ad event's campaign_id=c9.
        waitUntil { loggedEvents().any { it.first == "campaign_attributed" } }
        assertTrue(loggedEvents().last().second.contains("campaign_id=c9"))

        // Once sent, a later start posts nothing.
        AttributionManager(scope, helper.application, helper.configuration, helper.preferences, helper.analytics, consent(helper))
        // A new AttributionManager on the same preferences finds the conversion already sent and
        // makes no request. The one-second wait bounds this check.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS))
    }

    @Test
    fun aFailedConversionIsTriedAgainOnTheNextStart() {
        // Queued answers are served in the order requests arrive, 404 and then 500, so each
        // request that start-up makes here fails.
        server.enqueue(MockResponse().setResponseCode(404))
        server.enqueue(MockResponse().setResponseCode(500).setBody("down"))
        server.start()
        val helper = startHelper(
            Configuration.PH_CONSENT_REQUEST_ENABLED.name to false,
            Configuration.PH_CAMPAIGN_ATTRIBUTION_ENABLED.name to true,
            Configuration.PH_CAMPAIGN_ATTRIBUTION_LINK.name to "link-42",
            Configuration.PH_CAMPAIGN_ATTRIBUTION_URL.name to server.url("/").toString(),
            Configuration.PH_PUBLIC_IP_URL.name to server.url("/missing-ip").toString(),
        )
        waitUntil { loggedEvents().any { it.first == "campaign_network_error" } }
        // After the failure, ATTR_SENT_KEY is still false, and that unset flag is what lets the
        // next start send the conversion again.
        assertFalse(helper.preferences.getBoolean(AttributionManager.ATTR_SENT_KEY, false))
    }

    @Test
    fun aFailedSingularStartIsLoggedInsideItsCoroutine() {
        val helper = startHelper(Configuration.PH_SINGULAR_ENABLED.name to true)
        var escaped: Throwable? = null
        // The handler would catch any exception that escapes a coroutine on this scope. escaped
        // therefore stays null only if the failure is handled inside the launched coroutine
        // itself.
        val failing = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e -> escaped = e })
        ShadowLog.clear()
        // An application with no base context has no resources to read the API key from.
        SingularManager(Application(), failing, helper.configuration, AppInstanceId(helper.preferences)).initializeSingular()
        // The failure is expected as a line under the PremiumHelper log tag. Waiting for that line
        // also gives the IO coroutine time to finish before escaped is checked.
        waitUntil { ShadowLog.getLogsForTag("PremiumHelper").any { it.msg.startsWith("[SingularManager] SDK initialization failed") } }
        assertNull(escaped)
    }

    @Test
    fun singularGetsPaidImpressionsOnlyWhenEnabledAndPaid() {
        val helper = startHelper(Configuration.PH_SINGULAR_ENABLED.name to true)
        val singular = SingularManager(helper.application, scope, helper.configuration, AppInstanceId(helper.preferences))
        ShadowLog.clear()
        // The zero-revenue impression is expected to be dropped and the 0.02 one sent, which
        // leaves exactly one adRevenue line under the "Singular" log tag.
        singular.onPaidAdImpression(PaidImpressionData(0.0, "USD", Configuration.AdsProvider.ADMOB, "unit-1", null, "banner"))
        singular.onPaidAdImpression(PaidImpressionData(0.02, "USD", Configuration.AdsProvider.APPLOVIN, "unit-2", null, "interstitial"))
        val sent = { ShadowLog.getLogsForTag("Singular").map { it.msg }.filter { it.startsWith("adRevenue") } }
        assertEquals(1, sent().size)
        assertTrue(sent()[0], sent()[0].startsWith("adRevenue AppLovin USD 0.02 "))
        // The second impression passes null as the network name, so the sent line is expected to
        // carry network_name=unknown.
        assertTrue(sent()[0], sent()[0].contains("network_name=unknown"))

        // Turning the flag off at run time stops this same manager from sending. That shows the
        // flag is read on each impression, not once when the manager is built.
        helper.configuration.putRemoteValues(mapOf("PH_SINGULAR_ENABLED" to "false"))
        singular.onPaidAdImpression(PaidImpressionData(1.0, "USD", Configuration.AdsProvider.ADMOB, "u", "n", "t"))
        assertEquals(1, sent().size)
    }
}
