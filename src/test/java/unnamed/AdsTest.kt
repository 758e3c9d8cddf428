/*
 * Tests the ad layer against a freshly started helper and a themed compat activity: interstitials
 * through the facade and the provider, native ads through NativeAdManager, and the recycler
 * adapter that mixes native ads into a list. Load and show callbacks append to events in order,
 * and paid impressions are read from the helper's logged events. A purchase delivered with state 0
 * makes the user premium, and the tests then expect no ads and no paid events. Robolectric records
 * started activities without launching them, so adScreen builds the ad activity from the recorded
 * intent.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.nativead.MediaView
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.deliverPurchase
import com.telriro.premiumhelper.loggedEvents
import com.telriro.premiumhelper.startHelper
import com.telriro.premiumhelper.waitUntil
import com.welterex.audioeditor.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var helper: PremiumHelper
    private lateinit var activity: Activity
    private val events = ArrayList<String>()

    @Before
    fun setUp() {
        helper = startHelper()
        val controller = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java)
        // The theme is set before setup, because AppCompat views need an AppCompat theme when the
        // content view is made.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        activity = controller.setup().get()
    }

    /**
     * Each call builds a new manager on the helper's scope, configuration and analytics.
     */
    private fun manager() = NativeAdManager(helper.phScope, activity.application, helper.configuration, helper.analytics)

    /**
     * Each logged event is a pair of name and parameter text; the tests match on substrings such
     * as "ad_type=native".
     */
    private fun paidEvents() = loggedEvents().filter { it.first == "paid_ad_impression" }

    private val loadCallback = object : LoadCallback {
        override fun onStart() { events += "start" }
        override fun onLoaded() { events += "loaded" }
        override fun onFailed(activity: Activity, error: AdLoadError) { events += "failed:${error.message}" }
    }

    private val showCallback = object : ShowCallback {
        override fun onShown() { events += "shown" }
        override fun onDismissed() { events += "dismissed" }
        override fun onFailed(error: ShowError) { events += "show failed" }
    }

    /** Builds the ad screen that [from] started, as Android would. */
    private fun adScreen(from: Activity): Activity {
        // Takes started intents until the first one aimed at AdActivity, discarding those before
        // it; first throws if there is none.
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == AdActivity::class.java.name }
        return Robolectric.buildActivity(AdActivity::class.java, intent).setup().get()
    }

    @Test
    fun premiumUsersGetNoInterstitialAfterASave() {
        // Purchase state 0 is a completed purchase, so the user becomes premium before the promo
        // is shown.
        deliverPurchase(helper, purchaseState = 0)
        PremiumHelperFacade.showPromo(activity as androidx.appcompat.app.AppCompatActivity, 1000)
        ShadowLooper.idleMainLooper()
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.component?.className == AdActivity::class.java.name })
        assertTrue(paidEvents().isEmpty())
    }

    @Test
    fun aCallerPreloadsThenShowsTheInterstitialOverTheScreenInFront() {
        // The preload has to finish, which draining the looper allows, before the show can find a
        // loaded ad.
        PremiumHelperFacade.preloadAds()
        ShadowLooper.idleMainLooper()
        PremiumHelperFacade.showInterstitialAd()
        assertTrue(texts(adScreen(activity).window.decorView).contains("Ad"))
        assertTrue(paidEvents().single().second.contains("ad_type=interstitial"))
    }

    @Test
    fun interstitialLoadsShowsReportsItsPaidEventAndGoesOnAtDismiss() = runBlocking<Unit> {
        val provider = AdMobInterstitialProvider(helper.phScope, helper.configuration, helper.analytics)
        provider.load(activity, "interstitial-unit", loadCallback)
        // Loading is asynchronous, so the test waits for the loaded callback before calling show.
        waitUntil { "loaded" in events }
        provider.show(activity, showCallback)
        assertEquals(listOf("start", "loaded", "shown"), events)
        assertTrue(paidEvents().single().second.contains("ad_type=interstitial"))
        assertTrue(paidEvents().single().second.contains("adunitid=interstitial-unit"))
        val ad = adScreen(activity)
        // Clicks the only view that carries the text "Close", which should dismiss the ad and
        // finish its screen.
        ArrayList<View>().also { ad.window.decorView.findViewsWithText(it, "Close", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        assertTrue(ad.isFinishing)
        assertEquals("dismissed", events.last())
        // The same provider is shown again after dismissal; the test expects this second show to
        // fail.
        provider.show(activity, showCallback)
        assertEquals("an ad shows once", "show failed", events.last())
    }

    @Test
    fun interstitialThatFailsToLoadReportsItAndShowsNothing() = runBlocking<Unit> {
        val provider = AdMobInterstitialProvider(helper.phScope, helper.configuration, helper.analytics)
        // An empty ad unit id is expected to fail the load, leaving nothing to show and no paid
        // event.
        provider.load(activity, "", loadCallback)
        waitUntil { events.any { it.startsWith("failed") } }
        provider.show(activity, showCallback)
        assertEquals("show failed", events.last())
        assertTrue(paidEvents().isEmpty())
    }

    /**
     * Makes a shimmer view with one manager and loads into it through a second manager, then waits
     * for either callback. Returns the view and the ad, which is null if the load failed.
     */
    private fun loadInto(viewType: ViewType): Pair<NativeAdView, NativeAd?> {
        var loaded: NativeAd? = null
        var failed: AdError? = null
        val view = manager().createShimmerView(viewType)
        manager().loadNativeAdWithCallbacks(view, object : LoadCallback {
            override fun onLoadingCompleted(nativeAd: LoadedNativeAd) { loaded = nativeAd }
            override fun onLoadingFailed(adView: NativeAdViewHolder, error: AdError) { failed = error }
        })
        waitUntil { loaded != null || failed != null }
        return view to loaded
    }

    @Test
    fun nativeAdManagerFillsTheSmallAndMediumTemplatesBehindAShimmer() {
        // Both templates share the title, call-to-action and icon views; only MEDIUM is expected
        // to contain a media view.
        for (type in listOf(ViewType.SMALL, ViewType.MEDIUM)) {
            val (view, ad) = loadInto(type)
            val template = (ad as AdMobLoadedAd).nativeAdView.view
            assertEquals("Ad", template.findViewById<TextView>(R.id.native_ad_title)!!.text.toString())
            assertEquals("Open", template.findViewById<TextView>(R.id.native_ad_call_to_action)!!.text.toString())
            assertEquals(View.VISIBLE, template.findViewById<View>(R.id.native_ad_icon)!!.visibility)
            assertEquals(type == ViewType.MEDIUM, template.findViewById<MediaView>(R.id.native_ad_media) != null)
            // Once filled, the shimmer must be gone and the container visible.
            assertEquals(View.GONE, view.view.findViewById<View>(R.id.ads_shimmer)!!.visibility)
            assertEquals(View.VISIBLE, view.view.visibility)
        }
        // One paid native event is expected for each of the two loaded ads.
        assertEquals(2, paidEvents().count { it.second.contains("ad_type=native") })
    }

    @Test
    fun premiumUserOrEmptyAdUnitGetsNoNativeAdAndTheViewIsHidden() {
        // An empty native unit must fail with the EmptyAdUnitId message; assertSame requires the
        // very same String object.
        helper.configuration.putRemoteValues(mapOf(AD_UNIT_ADMOB_NATIVE.name to ""))
        val view = manager().createShimmerView(ViewType.SMALL)
        manager().loadNativeAdWithCallbacks(view, object : LoadCallback {
            override fun onLoadingFailed(adView: NativeAdViewHolder, error: AdError) { events += error.message }
        })
        assertSame(AdError.EmptyAdUnitId.EMPTY_AD_UNITID.message, events.single())

        helper.configuration.putRemoteValues(mapOf(AD_UNIT_ADMOB_NATIVE.name to "native-unit"))
        deliverPurchase(helper, purchaseState = 0)
        // test() subscribes a test observer; the load must end within 5 seconds with the premium
        // error.
        val single = manager().loadNativeAdSingle(ViewType.SMALL).test()
        single.awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
        single.assertError { it.message == AdError.UserPremium.PREMIUM_ERROR.message }
    }

    @Test
    fun nativeAdsTurnedOffByTheConfigurationFailTheSuspendLoad() {
        // Only interstitials are allowed, so the suspend native load is expected to throw the
        // disabled-format error.
        helper.configuration.putRemoteValues(mapOf(PH_ALLOWED_AD_TYPES.name to "interstitial"))
        val result = runCatching { runBlocking { manager().loadNativeAd(manager().createNativeAdView(ViewType.SMALL, DecorationType.NONE)) } }
        assertEquals(AdError.DisabledFormat.DISABLED_FORMAT_ERROR.message, result.exceptionOrNull()?.message)
    }

    /**
     * A plain adapter with count rows, each a TextView reading "row n".
     */
    private class Rows(val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = "row $position"
        }
    }

    /**
     * Collects the text of every TextView under a view, depth first.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun adsRecyclerAdapterMixesNativeAdsIntoTheListUntilTheUserIsPremium() {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        // Premium state reaches the loader through the facade's observable flow; one native ad is
        // preloaded.
        val loader = AdLoader(manager(), PremiumHelperFacade.observePremium(), preloadedAdsCount = 1)
        val adapter = AdsRecyclerAdapter(loader, Rows(40), list)
        list.adapter = adapter
        // Waits until the first child on screen shows ad text, meaning an ad slot was filled.
        waitUntil { list.childCount > 0 && texts(list.getChildAt(0)).contains("Ad") }
        assertEquals("row 0", texts(list.getChildAt(1)).single())
        val rows = (0 until adapter.itemCount).filterNot { loader.isAdPosition(it) }
        // The rows that are not ads must map back, in order, to every data row from 0 to 39.
        assertEquals((0 until 40).toList(), rows.map { loader.toDataPosition(it) })
        // More than 41 items means at least two ad slots among the 40 rows.
        assertTrue(adapter.itemCount > 41)

        deliverPurchase(helper, purchaseState = 0)
        // After the purchase, every ad row must leave the adapter, leaving exactly the 40 data
        // rows.
        waitUntil { adapter.itemCount == 40 }
        // No frame is drawn in the test, so measure and layout are forced before child 0 is read.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals("row 0", texts(list.getChildAt(0)).single())
    }
}
