package unnamed

import com.telriro.premiumhelper.Preferences
import java.util.UUID

/** An id made once per install and kept. */
class AppInstanceId(private val preferences: Preferences) {
    suspend fun getId(): String =
        preferences.getString(KEY) ?: UUID.randomUUID().toString().also { preferences.putString(KEY, it) }

    private companion object {
        const val KEY = "app_instance_id"
    }
}

/** One paid ad impression, as an ad network reports it. */
data class PaidImpressionData(
    val revenue: Double,
    val currency: String,
    val adsProvider: Configuration.AdsProvider,
    val adUnitId: String,
    val networkName: String?,
    val adType: String,
)
