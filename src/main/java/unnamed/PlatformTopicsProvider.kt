/*
 * Topics adapter backed by the platform TopicsManager, taken from the given context's system
 * services. Each AdsTopicsRequest is converted to a platform GetTopicsRequest by
 * TopicsRequestConverter.
 */
package unnamed

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("NewApi", "ClassVerificationFailure")
@ApiRestriction(ApiRestriction.Level.LIBRARY)
@SdkExtensionRequirement(extension = 1000000, version = 5)
class PlatformTopicsProvider(context: Context) : BaseTopicsAdapter(
    context.getSystemService(TopicsManager::class.java)
) {
    override fun buildTopicsRequest(request: AdsTopicsRequest): GetTopicsRequest {
        return TopicsRequestConverter.toPlatformRequest(request)
    }
}
