package unnamed

import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration

/**
 * Configuration values of the premium helper: a value fetched from a config server wins over the
 * app's default, which wins over the key's own default.
 */
class Configuration(val appConfig: PremiumHelperConfiguration) {

    class Key<T : Any>(val name: String, val default: T)

    enum class AdsProvider { ADMOB, APPLOVIN }

    private val remoteValues = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** Keeps the values a config server answered with; an empty answer leaves the defaults. */
    fun putRemoteValues(values: Map<String, String>) {
        remoteValues.putAll(values)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(key: Key<T>): T {
        val remote = remoteValues[key.name]?.let { value ->
            when (key.default) {
                is Boolean -> value.toBooleanStrictOrNull()
                is Long -> value.toLongOrNull()
                is Int -> value.toIntOrNull()
                else -> value
            } as T?
        }
        // A remote value that doesn't parse counts as none.
        return remote ?: (appConfig.defaults[key.name] as? T) ?: key.default
    }

    companion object {
        @JvmField val PH_IS_PAYWALL_FULLSCREEN = Key("PH_IS_PAYWALL_FULLSCREEN", false)
        @JvmField val PH_CONSENT_REQUEST_ENABLED = Key("PH_CONSENT_REQUEST_ENABLED", true)
        @JvmField val PH_CAMPAIGN_ATTRIBUTION_ENABLED = Key("PH_CAMPAIGN_ATTRIBUTION_ENABLED", false)
        @JvmField val PH_CAMPAIGN_ATTRIBUTION_LINK = Key("PH_CAMPAIGN_ATTRIBUTION_LINK", "")
        @JvmField val PH_CAMPAIGN_ATTRIBUTION_URL = Key("PH_CAMPAIGN_ATTRIBUTION_URL", "https://www.googleadservices.com/")
        @JvmField val PH_PUBLIC_IP_URL = Key("PH_PUBLIC_IP_URL", "https://api.ipify.org")
        @JvmField val PH_SINGULAR_ENABLED = Key("PH_SINGULAR_ENABLED", false)
        /** Base URL of the config server; empty means there is none and the defaults hold. */
        @JvmField val PH_CONFIG_SERVER_URL = Key("PH_CONFIG_SERVER_URL", "")
        @JvmField val PH_MAIN_SKU = Key("PH_MAIN_SKU", "premium_subscription")
        @JvmField val PH_ONETIME_OFFER_SKU = Key("PH_ONETIME_OFFER_SKU", "")
        @JvmField val PH_ONETIME_OFFER_DURATION_MS = Key("PH_ONETIME_OFFER_DURATION_MS", 24L * 60 * 60 * 1000)
        @JvmField val PH_SHOW_START_LIKE_PRO = Key("PH_SHOW_START_LIKE_PRO", true)
        /** The relaunch paywall shows on every n-th start; 0 turns it off. */
        @JvmField val PH_RELAUNCH_EVERY_N_STARTS = Key("PH_RELAUNCH_EVERY_N_STARTS", 2)
    }
}
