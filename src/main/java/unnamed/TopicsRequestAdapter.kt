/*
 * Adapts the platform topics API for BaseTopicsAdapter. It hands the TopicsManager system service
 * to the base class and converts requests and responses with TopicsRequestMapper and
 * TopicsResponseMapper.
 */
package unnamed

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.RequiresExtension

@SuppressLint("NewApi", "ClassVerificationFailure")
@LibraryGroupRestriction(LibraryGroupRestriction.Scope.LIBRARY)
@RequiresExtension(extension = 1000000, version = 11)
class TopicsRequestAdapter(
    context: Context
) : BaseTopicsAdapter(
    context.getSystemService(TopicsManager::class.java)
) {
    /**
     * Converts the library's request into the platform GetTopicsRequest.
     */
    override fun createRequest(request: TopicsRequest): GetTopicsRequest {
        return TopicsRequestMapper.map(request)
    }

    @ExperimentalFeatures.Marker
    override fun parseResponse(response: GetTopicsResponse): TopicsResponse {
        return TopicsResponseMapper.map(response)
    }
}
