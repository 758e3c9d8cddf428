/*
 * A Retrofit declaration of one POST that reports an app event for a link id and an advertising
 * id. Device and app details go as query parameters with an empty body, and the result is a
 * Response wrapping AttributionResponse, so callers can check the HTTP status.
 */
package unnamed

import com.telriro.premiumhelper.attribution.AttributionResponse
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ConversionApi {

    /**
     * Content-Length 0 matches the empty body, since all data travels in the query string.
     */
    @Headers(
        "Content-Type: application/json",
        "Content-Length: 0",
    )
    @POST("/pagead/conversion/app/1.0")
    suspend fun postConversion(
        @Header("User-Agent") userAgent: String,
        @Header("X-Forwarded-For") xForwardedFor: String,
        @Query("dev_token") devToken: String = "DEV_TOKEN_PLACEHOLDER",
        @Query("link_id") linkId: String,
        @Query("app_event_type") appEventType: String = "custom",
        @Query("app_event_name") appEventName: String = "ph_open",
        @Query("rdid") rdid: String,
        @Query("id_type") idType: String = "advertisingid",
        @Query("lat") lat: String = "0",
        @Query("eea") eea: Int,
        @Query("app_version") appVersion: String,
        @Query("os_version") osVersion: String,
        @Query("sdk_version") sdkVersion: String,
        @Query("timestamp") timestamp: String,
    ): Response<AttributionResponse>
}
