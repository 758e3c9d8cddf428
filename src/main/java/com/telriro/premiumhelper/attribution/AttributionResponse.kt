/*
 * Gson maps each snake_case JSON key to its property through SerializedName, and AdEvent objects
 * nest inside the response as a list.
 */
package com.telriro.premiumhelper.attribution

import com.google.gson.annotations.SerializedName

/** The conversion endpoint's answer: whether the install is attributed, and to which ad events. */
data class AttributionResponse(
    @SerializedName("attributed") val attributed: Boolean = false,
    @SerializedName("ad_events") val adEvents: List<AdEvent> = emptyList(),
)

/**
 * Every property has a default, so Kotlin gives the class a no-argument constructor. With it, keys
 * missing from the JSON keep their defaults: null here, and false or an empty list in the
 * response.
 */
data class AdEvent(
    @SerializedName("ad_event_id") val adEventId: String? = null,
    @SerializedName("conversion_metric") val conversionMetric: String? = null,
    @SerializedName("campaign_type") val campaignType: String? = null,
    @SerializedName("campaign_id") val campaignId: String? = null,
    @SerializedName("campaign_name") val campaignName: String? = null,
    @SerializedName("ad_type") val adType: String? = null,
    @SerializedName("external_customer_id") val externalCustomerId: String? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("network_type") val networkType: String? = null,
    @SerializedName("network_subtype") val networkSubtype: String? = null,
    @SerializedName("ad_group_id") val adGroupId: String? = null,
)
