package com.telriro.premiumhelper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.telriro.premium.base.relaunch.RelaunchActivity
import com.telriro.premium.base.startLikePro.StartLikeProActivity
import com.telriro.premiumhelper.ads.AdManager
import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivity
import com.telriro.premiumhelper.ui.settings.SettingsActivity
import com.telriro.premiumhelper.ui.settings.SettingsConfig
import com.telriro.premiumhelper.ui.settings.SettingsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import unnamed.ActivityLifecycleAdapter
import unnamed.AppInstanceId
import unnamed.AttributionManager
import unnamed.CollectableFlow
import unnamed.Configuration
import unnamed.ConsentManager
import unnamed.IapResult
import unnamed.LaunchType
import unnamed.Logger
import unnamed.Offer
import unnamed.OffersCoordinator
import unnamed.PH_SDU_TIMEOUT_MS
import unnamed.ServerDrivenLayoutManager
import unnamed.ServerDrivenUiUrls
import unnamed.PaywallArgs
import unnamed.PaywallScreen
import unnamed.SingularManager
import java.util.concurrent.TimeUnit

/**
 * The premium helper: purchase state, configuration, analytics, consent and the paywalls.
 * The app starts it once with initialize() from its Application.
 */
class PremiumHelper private constructor(
    val application: Application,
    val config: PremiumHelperConfiguration,
) {
    val phScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val preferences = Preferences(application)
    val configuration = Configuration(config)
    val analytics = Analytics()
    val billing = Billing(application, preferences)
    val ads = AdManager(application)
    val consentManager by lazy { ConsentManager(application, phScope, analytics, configuration, preferences) }
    val singular by lazy { SingularManager(application, phScope, configuration, AppInstanceId(preferences)) }
    val offersCoordinator = OffersCoordinator(billing)
    val layoutManager = ServerDrivenLayoutManager(configuration, analytics, ServerDrivenUiUrls::isOffline)

    /** The premium state; it comes from the purchases billing reports. */
    val premiumStatus: Preferences get() = preferences

    /** Runs the start-up jobs that PostInitStep's tracker hands work to. */
    val jobScheduler: CoroutineScope get() = phScope

    /** Waits for server-driven routes at start-up; none is set in this app. */
    var routeManager: RouteManager? = null

    private var startupJob: Job? = null
    private var startPaywallChecked = false
    private val http by lazy { OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build() }

    /** Start-up: each step finishes before the next one starts. */
    suspend fun start() {
        InitialCleanupStep.run(this)
        PurchasesTask.run(this)
        RemoteConfigTask.run(this)
        TestyConfigTask.run(this)
        TotoConfigTask.run(this)
        phScope.launch { layoutManager.loadLayout(application, configuration.get(PH_SDU_TIMEOUT_MS)) }
        RouteManagerJob.run(this)
        PostInitStep.run(this)
        if (NotPremiumCheck.run(this, application)) {
            analytics.logEvent("consent_not_obtained")
        }
    }

    /** Forgets a one-time offer whose time is over. */
    fun cleanupOldState() {
        val started = preferences.getLong(Preferences.KEY_OFFER_START_TIME, 0L)
        val duration = configuration.get(Configuration.PH_ONETIME_OFFER_DURATION_MS)
        if (started > 0 && System.currentTimeMillis() - started > duration) {
            preferences.putLong(Preferences.KEY_OFFER_START_TIME, 0L)
        }
    }

    suspend fun queryPurchases() = billing.queryPurchases()

    suspend fun fetchRemoteConfig() {
        fetchValues("remote")?.let(configuration::putRemoteValues)
    }

    /** A/B test values, laid over the remote ones. */
    suspend fun fetchTestyConfig() {
        fetchValues("testy")?.let(configuration::putRemoteValues)
    }

    suspend fun fetchTotoConfig(): Boolean {
        val values = fetchValues("toto") ?: return false
        configuration.putRemoteValues(values)
        return true
    }

    /** Reads one flat JSON object from the config server; null when there is none or it fails. */
    private suspend fun fetchValues(path: String): Map<String, String>? {
        val base = configuration.get(Configuration.PH_CONFIG_SERVER_URL).ifEmpty { return null }
        return withContext(Dispatchers.IO) {
            try {
                http.newCall(Request.Builder().url(base.trimEnd('/') + "/" + path).build()).execute().use { response ->
                    if (!response.isSuccessful) return@use null
                    val json = JSONObject(response.body?.string().orEmpty())
                    json.keys().asSequence().associateWith { json.get(it).toString() }
                }
            } catch (e: Exception) {
                Logger.e(e)
                null
            }
        }
    }

    /** Clears what belongs to the last session. */
    fun resetState() {
        startPaywallChecked = false
    }

    fun createBootstrap() = Bootstrap(this)

    fun isAdsEnabled(): Boolean = !preferences.isPremium()

    fun isBillingReady(): Boolean = billing.isReady

    /** Restoring purchases needs Play billing. */
    fun isFeatureEnabled(): Boolean = billing.isReady

    fun observePremium(): CollectableFlow<Boolean> = object : CollectableFlow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) = preferences.premiumFlow.collect(collector)
    }

    fun purchase(activity: Activity, offer: Offer): Flow<IapResult> = billing.purchase(activity, offer)

    /** Opens the paywall; source tells which feature or button asked for it. */
    fun showPaywall(activity: Activity, source: String) {
        analytics.logEvent("paywall_opened", bundleOf("source" to source))
        activity.startActivity(paywallIntent(activity, LaunchType.RELAUNCH))
    }

    fun showOffers(activity: Activity) = showPaywall(activity, "offers")

    /** Opens the paywall from a screen that holds only its fragment manager. */
    fun showOffers(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction().add(PaywallOpener(), null).commitAllowingStateLoss()
    }

    /** The start-like-pro paywall, for users that are not premium and haven't passed it. */
    fun showStartScreen(activity: Activity): Boolean {
        if (preferences.isPremium() || preferences.isOnboardingComplete() ||
            !configuration.get(Configuration.PH_SHOW_START_LIKE_PRO)
        ) return false
        activity.startActivity(paywallIntent(activity, LaunchType.START_LIKE_PRO))
        return true
    }

    /** The start flow's paywall on request, for users that are not premium. */
    fun startFlow(activity: Activity) {
        if (!preferences.isPremium()) activity.startActivity(paywallIntent(activity, LaunchType.START_LIKE_PRO))
    }

    /** On a relaunch, every n-th start as configured, the relaunch paywall comes up. */
    fun showRelaunch(activity: Activity): Boolean {
        val every = configuration.get(Configuration.PH_RELAUNCH_EVERY_N_STARTS)
        val starts = preferences.getAppStartCount()
        if (preferences.isPremium() || every <= 0 || starts <= 1 || starts % every != 0) return false
        activity.startActivity(paywallIntent(activity, LaunchType.RELAUNCH))
        return true
    }

    fun onRelaunchClosed() = analytics.logEvent("relaunch_closed")

    /** After a finished task: users without premium get an interstitial. */
    fun showPromo(activity: Activity, triggerFrom: Int) {
        if (!isAdsEnabled()) return
        analytics.logEvent("promo", bundleOf("trigger" to triggerFrom))
        ads.showInterstitial(activity)
    }

    fun showRateUs(activity: Activity) {
        val uri = Uri.parse("market://details?id=" + activity.packageName)
        runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
    }

    fun setTracking(granted: Boolean) {
        preferences.putBoolean(KEY_TRACKING, granted)
        analytics.logEvent("tracking", bundleOf("granted" to granted))
    }

    fun initializeSdk(@Suppress("UNUSED_PARAMETER") context: Context) = singular.initializeSingular()

    fun restoreSubscription(@Suppress("UNUSED_PARAMETER") context: Context) {
        phScope.launch { queryPurchases() }
    }

    fun showConsent(activity: Activity) = consentManager.showPrivacyOptionsForm(activity)

    /** The helper's settings, for a screen of the app to hold. */
    fun createSettings(@Suppress("UNUSED_PARAMETER") config: SettingsConfig) = SettingsFragment()

    /** Opens the helper's settings over the activity. */
    fun showSettings(activity: Activity, @Suppress("UNUSED_PARAMETER") config: SettingsConfig) {
        activity.startActivity(Intent(activity, SettingsActivity::class.java))
    }

    fun clearData() = preferences.clear()

    private fun paywallIntent(context: Context, type: LaunchType): Intent {
        val target = if (layoutManager.layoutFlow.value != null) ServerDrivenActivity::class.java
            else if (type == LaunchType.START_LIKE_PRO) StartLikeProActivity::class.java else RelaunchActivity::class.java
        return Intent(context, target).putExtra(PaywallArgs.EXTRA_LAUNCH_TYPE, type.name)
    }

    /**
     * Once start-up has finished, gathers consent on the first screen of the app, then shows the
     * start paywall over it.
     */
    private fun watchAppStart() {
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityResumed(activity: Activity) {
                if (startPaywallChecked || activity is PaywallScreen) return
                startPaywallChecked = true
                phScope.launch {
                    startupJob?.join()
                    consentManager.gatherConsent(activity)
                    if (!showStartScreen(activity)) showRelaunch(activity)
                }
            }
        })
    }

    /** Added for a moment to open the paywall from its host activity. */
    class PaywallOpener : Fragment() {
        override fun onAttach(context: Context) {
            super.onAttach(context)
            (context as? Activity)?.let { getInstance().showPaywall(it, "offers") }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        private const val KEY_TRACKING = "tracking_granted"

        @Volatile
        private var instance: PremiumHelper? = null

        @JvmStatic
        fun getInstance(): PremiumHelper =
            instance ?: throw IllegalStateException("PremiumHelper.initialize() must be called from the Application first")

        @JvmStatic
        fun isInitialized(): Boolean = instance != null

        /** Creates the helper and runs its start-up; later calls for the same app keep the first helper. */
        @JvmStatic
        @Synchronized
        fun initialize(application: Application, config: PremiumHelperConfiguration): PremiumHelper {
            instance?.takeIf { it.application === application }?.let { return it }
            val helper = PremiumHelper(application, config)
            instance = helper
            helper.watchAppStart()
            helper.startupJob = helper.phScope.launch { helper.start() }
            return helper
        }
    }
}
