/*
 * Tests the server-driven layout loader against a MockWebServer: the fallback address, the offline
 * cache, failure on both addresses, and a start-up load that is slower than its timeout. The first
 * two tests build a NetworkServerDrivenUiLoader directly, with an OkHttp disk cache in a temporary
 * folder. The last two start the whole helper with the server root as the PH_SDU_URL setting. They
 * then check which activity showPaywall opens. `serve` installs a dispatcher that answers by path,
 * while the failure test relies on the server's queue of enqueued responses instead.
 */
package com.telriro.premiumhelper.serverdriven

import android.app.Activity
import android.os.Looper
import com.telriro.premium.base.relaunch.RelaunchActivity
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivity
import com.telriro.premiumhelper.loggedEvents
import com.telriro.premiumhelper.startHelper
import com.telriro.premiumhelper.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.NetworkServerDrivenUiLoader
import unnamed.PH_SDU_TIMEOUT_MS
import unnamed.PH_SDU_URL
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The paywall layout as a server sends it. */
val paywallJson: String = ServerDrivenLoadTest::class.java.getResource("/sdu/paywall.json")!!.readText()

@RunWith(RobolectricTestRunner::class)
class ServerDrivenLoadTest {
    // Holds the OkHttp disk cache, so each test begins with nothing cached.
    @get:Rule val tmp = TemporaryFolder()
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    /** Serves the English layout, with its delay; every other path is missing. */
    private fun serve(delayMs: Long = 0) {
        // Answers by path rather than queue order, so repeated requests get the same answers.
        // max-age=60 lets OkHttp store the English layout for the offline load, and the delay
        // applies to the body only.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path == "/ui/en.json") MockResponse().setBody(paywallJson).setHeader("Cache-Control", "max-age=60")
                    .setBodyDelay(delayMs, TimeUnit.MILLISECONDS)
                else MockResponse().setResponseCode(404)
        }
    }

    // The primary address is /ui/de.json, which the dispatcher answers with 404, so only the
    // fallback /ui/en.json can succeed. The cached-only lambda is read on each load, so a test can
    // switch it between loads of the same loader.
    private fun loader(analytics: Analytics, cachedOnly: () -> Boolean) = NetworkServerDrivenUiLoader(
        OkHttpClient.Builder().cache(Cache(tmp.root, 1024 * 1024)).build(), Dispatchers.IO, Json, analytics,
        NetworkServerDrivenUiLoader.LoaderParams(server.url("/ui/de.json").toString(), server.url("/ui/en.json").toString()) { cachedOnly() },
    )

    @Test
    fun theFallbackAnswersForAMissingLanguageAndTheCacheServesOffline() = runBlocking {
        serve()
        val analytics = Analytics().apply { flush() }
        var offline = false
        // The closure reads `offline` on every load, so setting it later changes how this same
        // loader behaves.
        val loader = loader(analytics) { offline }

        // The German request gets 404 and the English one succeeds, so the event must report
        // language=en and fallback=true.
        val layout = loader.loadJson()!!
        assertEquals("Column", layout.layout["type"])
        assertEquals(mapOf("title" to "Audio Editor Pro"), layout.variables["texts"])
        val loaded = loggedEvents().single { it.first == "sdu_loaded" }.second
        assertTrue(loaded, loaded.contains("language=en") && loaded.contains("fallback=true"))

        // With offline set, the second load must come from the cache stored by the first, so the
        // server's request count must not grow.
        val requests = server.requestCount
        offline = true
        assertEquals("Column", loader.loadJson()!!.layout["type"])
        assertEquals(requests, server.requestCount)
    }

    @Test
    fun noLayoutWhenBothAddressesFailOrNothingIsCached() = runBlocking {
        // No dispatcher is set, so these two 500 answers are served in the order the requests
        // arrive, one for each address.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setResponseCode(500))
        val analytics = Analytics().apply { flush() }
        assertNull(loader(analytics) { false }.loadJson())
        assertNull(loader(analytics) { true }.loadJson())
        // One failure event from each loader: the online one that got two 500s, and the
        // cached-only one that had nothing stored.
        assertEquals(2, loggedEvents().count { it.first == "sdu_load_failed" })
    }

    // Drains every activity already started, so the one returned is what showPaywall itself
    // opened.
    private fun openedPaywall(helper: com.telriro.premiumhelper.PremiumHelper): String? {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The empty loop pops each queued intent until none is left.
        while (shadowOf(host).nextStartedActivity != null) Unit
        helper.showPaywall(host, "test")
        return shadowOf(host).nextStartedActivity.component?.className
    }

    @Test
    fun theHelperLoadsTheConfiguredLayoutAndOpensTheServerDrivenPaywall() {
        serve()
        // The helper builds the language path under this root, and the test waits until the
        // start-up load has published a layout.
        val helper = startHelper(PH_SDU_URL.name to server.url("/").toString())
        waitUntil { helper.layoutManager.layoutFlow.value != null }
        assertEquals(ServerDrivenActivity::class.java.name, openedPaywall(helper))
    }

    @Test
    fun aLayoutSlowerThanTheTimeoutLeavesTheAppsOwnPaywall() {
        // The body arrives after 1000 ms, and the helper is given a 200 ms timeout.
        serve(delayMs = 1000)
        val helper = startHelper(PH_SDU_URL.name to server.url("/").toString(), PH_SDU_TIMEOUT_MS.name to 200L)
        assertEquals("/ui/en.json", server.takeRequest(2, TimeUnit.SECONDS)?.path)
        // The main looper's clock runs only when told to: the start-up load's time is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The sleep outlasts the 1000 ms body delay, so a late result could land; idling then runs
        // anything it posted, and the layout must still be null.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(helper.layoutManager.layoutFlow.value)
        // With no layout, showPaywall falls back to RelaunchActivity.
        assertEquals(RelaunchActivity::class.java.name, openedPaywall(helper))
    }
}
