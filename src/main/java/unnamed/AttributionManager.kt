/*
 * Sends a one-time campaign attribution request to a configured endpoint and reports each outcome
 * as an analytics event. The init block builds the Retrofit service. If attribution is enabled in
 * configuration, it then starts an IO coroutine that waits for the consent result before calling
 * makeAttributionRequest. That method gathers the advertising ID, link ID, user agent, IP, app
 * version and a timestamp and posts them. On an HTTP success it sets a preference flag that stops
 * later runs, and trackResponse turns the parsed body into events.
 */
package unnamed

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.os.bundleOf
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.attribution.AdEvent
import com.telriro.premiumhelper.attribution.AttributionResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.URL
import java.time.Instant
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

class AttributionManager(
    private val phScope: CoroutineScope,
    private val application: Application,
    private val configuration: Configuration,
    private val preferences: Preferences,
    private val analytics: Analytics,
    private val consentManager: ConsentManager
) {
    /**
     * Built once in init, so the base URL, logging and timeouts are fixed for the lifetime of this
     * instance.
     */
    private val apiService: ConversionApi

    init {
        // Initialize Retrofit API Service
        val builder = Retrofit.Builder()
            .baseUrl(configuration.get(Configuration.PH_CAMPAIGN_ATTRIBUTION_URL))
            .addConverterFactory(GsonConverterFactory.create())

        val logging = HttpLoggingInterceptor()
        // BODY level makes the interceptor log request and response headers and bodies, including
        // the parameters sent below.
        logging.level = HttpLoggingInterceptor.Level.BODY

        // A request that exceeds any of these 30-second limits throws, and the catch in
        // makeAttributionRequest reports it as campaign_attribution_crash.
        val client = OkHttpClient.Builder()
            .addInterceptor(logging)
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
            .build()

        builder.client(client)

        apiService = builder.build().create(ConversionApi::class.java)

        Timber.d("[AttributionManager] init")
        if (configuration.get(Configuration.PH_CAMPAIGN_ATTRIBUTION_ENABLED)) {
            // Runs on IO because the advertising ID lookup and the public IP fetch block, and the
            // request starts only after awaitConsentResult returns.
            phScope.launch(Dispatchers.IO) {
                val consentResult = consentManager.awaitConsentResult()
                makeAttributionRequest(consentResult)
            }
        } else {
            Timber.d("[AttributionManager] Campaign attributions disabled in config. Return.")
        }
    }

    companion object {
        /**
         * Once this preference is true, every later makeAttributionRequest returns before logging
         * or sending anything.
         */
        const val ATTR_SENT_KEY = "PH_ATTR_SENT"
    }

    private fun isAttributionSent(): Boolean {
        return preferences.getBoolean(ATTR_SENT_KEY, false)
    }

    private suspend fun makeAttributionRequest(consentResult: ConsentResult) {
        Timber.d("[AttributionManager] makeAttributionRequest")
        if (isAttributionSent()) {
            Timber.d("[AttributionManager] attributes were sent before. Return")
            return
        }

        // Logged on every attempt made while the flag is still unset, so it can repeat across
        // launches until a request succeeds.
        analytics.logEvent("ph_open")

        // An empty config value becomes null, so the check below treats a missing link and a blank
        // link the same way.
        val linkId = configuration.get(Configuration.PH_CAMPAIGN_ATTRIBUTION_LINK).ifEmpty {
            null
        }
        val rdid = getAdvertisingId()

        // Returning here leaves the sent flag unset, so the next instance tries again.
        if (rdid.isNullOrEmpty() || linkId.isNullOrEmpty()) {
            Timber.w("[AttributionManager] Insufficient params:linkId=$linkId,rdid=$rdid")

            analytics.logEvent(
                "campaign_insufficient_params",
                bundleOf(
                    "rdid" to rdid,
                    "linkId" to linkId
                )
            )
            return
        }

        val userAgent = buildUserAgent()
        // Prefers the address returned by the configured URL and falls back to the first
        // non-loopback interface address; if both are null, an empty string is sent.
        val ip = getPublicIpAddress() ?: getLocalIpAddress()
        val packageInfo = application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_META_DATA)
        val versionName = packageInfo.versionName
        // eea is 0 only for ConsentResult.Unknown and 1 for any other result.
        val eea = if (consentResult is ConsentResult.Unknown) {
            0
        } else {
            1
        }
        val timestamp = getTimeStamp()

        try {
            Timber.d("[AttributionManager] Sending request")
            // sdkVersion is given the app's versionName, the same value as appVersion.
            val response = apiService.postConversion(
                userAgent,
                ip ?: "",
                linkId = linkId,
                rdid = rdid,
                eea = eea,
                appVersion = versionName ?: "",
                osVersion = Build.VERSION.RELEASE,
                sdkVersion = versionName ?: "",
                timestamp = timestamp
            )
            response.raw().run {
                // isSuccessful is true for 2xx status codes only.
                if (isSuccessful) {
                    // The flag is set before the body is inspected, so a null or unattributed body
                    // still ends all future attempts.
                    markAttributionSent()
                    trackResponse(response.body(), response.raw())
                } else {
                    val error = response.errorBody()?.string()
                    Timber.w("[AttributionManager] Not a success response:$error")

                    analytics.logEvent(
                        "campaign_network_error",
                        bundleOf(
                            "response" to error
                        )
                    )
                }
            }
        } catch (ex: Exception) {
            // Catches failures from the network call, from markAttributionSent and from
            // trackResponse, none of which set the flag unless markAttributionSent already ran.
            Timber.e(ex, "[AttributionManager] Failed to send request.")

            analytics.logEvent(
                "campaign_attribution_crash",
                bundleOf(
                    "msg" to ex.message
                )
            )
        }
    }

    /**
     * A null body yields campaign_bad_response with the HTTP status message. Otherwise it logs the
     * whole response, then either campaign_not_attributed or the first ad event's fields.
     */
    private fun trackResponse(response: AttributionResponse?, rawResponse: okhttp3.Response) {
        if (response == null) {
            analytics.logEvent(
                "campaign_bad_response",
                bundleOf("response" to rawResponse.message),
            )
            return
        }

        analytics.logEvent(
            "campaign_valid_response",
            bundleOf("response" to response.toString())
        )

        if (!response.attributed) {
            analytics.logEvent("campaign_not_attributed")
            return
        }

        // Only the first ad event is reported; an empty list returns silently after
        // campaign_valid_response.
        val attributedParams: AdEvent = response.adEvents.firstOrNull() ?: return
        analytics.logEvent("campaign_attributed", bundleOf(
            "ad_event_id" to attributedParams.adEventId,
            "conversion_metric" to attributedParams.conversionMetric,
            "campaign_type" to attributedParams.campaignType,
            "campaign_id" to attributedParams.campaignId,
            "campaign_name" to attributedParams.campaignName,
            "ad_type" to attributedParams.adType,
            "external_customer_id" to attributedParams.externalCustomerId,
            "location" to attributedParams.location,
            "network_type" to attributedParams.networkType,
            "network_subtype" to attributedParams.networkSubtype,
            "ad_group_id" to attributedParams.adGroupId,
        ))
    }

    private fun markAttributionSent() {
        preferences.putBoolean(ATTR_SENT_KEY, true)
    }

    /**
     * Formats seconds and microseconds, with the microseconds zero-padded to six digits, e.g.
     * epochSecond 12 and nano 5000000 give 5000 microseconds and "12.005000".
     */
    private fun getTimeStamp(): String {
        val nowInstant = Instant.now()
        return "${nowInstant.epochSecond}.${(nowInstant.nano / 1000).toString().padStart(6, '0')}"
    }

    /**
     * Any exception, including a call on the main thread, is logged and turned into null, which
     * makes makeAttributionRequest stop as insufficient params.
     */
    private fun getAdvertisingId(): String? {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application)
            Timber.d("[AttributionManager] getAdvertisingId. Result = ${adInfo.id}")
            return adInfo.id
        } catch (ex: Exception) {
            Timber.e(ex, "[AttributionManager] Failed to getAdvertisingId")
        }
        return null
    }

    /**
     * The returns inside the inline forEach lambdas exit the whole function, yielding the first
     * non-loopback address in enumeration order, which may be IPv6 or link-local.
     */
    private fun getLocalIpAddress(): String? {
        try {
            val interfaces: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            interfaces.forEach { intf ->
                val addrs: List<InetAddress> = Collections.list(intf.inetAddresses)
                addrs.forEach { addr ->
                    if (!addr.isLoopbackAddress) {
                        Timber.d("[AttributionManager] getLocalIpAddress. Result = ${addr.hostAddress}")
                        return addr.hostAddress
                    }
                }
            }
        } catch (ex: Exception) {
            Timber.e(ex, "[AttributionManager] Failed to getLocalIpAddress")
        }
        Timber.d("[AttributionManager] getLocalIpAddress. Result = null")
        return null
    }

    private fun getPublicIpAddress(): String? {
        return try {
            // readText blocks until the whole body is read; surrounding whitespace is trimmed, and
            // any failure gives null.
            URL(configuration.get(Configuration.PH_PUBLIC_IP_URL)).readText().trim().also {
                Timber.d("[AttributionManager] getPublicIPAddress. Result = $it")
            }
        } catch (e: Exception) {
            Timber.e(e, "[AttributionManager] Failed to getPublicIPAddress")
            null
        }
    }

    /**
     * With package com.example.app, release 13, locale en_US, model Pixel and ID ABC this yields
     * "com.example.app/Android 13 (Android 13; en_US; Pixel; Build/ABC)".
     */
    private fun buildUserAgent(): String {
        val packageName = application.packageName
        val androidVersion = "Android " + Build.VERSION.RELEASE
        val locale = Locale.getDefault()
        val model = Build.MODEL
        val buildId = "Build/" + Build.ID

        return "$packageName/$androidVersion ($androidVersion; $locale; $model; $buildId)"
    }
}
