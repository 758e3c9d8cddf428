/*
 * Stand-in for the Singular attribution SDK, which is not served to this build. Nothing is sent
 * anywhere: each call is written to the log, under the tag "Singular". Only the members the app calls are here.
 */
package com.singular.sdk

import android.content.Context
import android.util.Log

class SingularConfig(val apiKey: String, val secret: String) {
    var customUserId: String? = null
        private set

    fun withCustomUserId(id: String) = apply { customUserId = id }
}

class SingularAdData(val adPlatform: String, val currency: String, val revenue: Double) {
    val values = LinkedHashMap<String, Any?>()

    fun withAdUnitId(id: String) = apply { values["ad_unit_id"] = id }
    fun withNetworkName(name: String) = apply { values["network_name"] = name }
    fun withAdType(type: String) = apply { values["ad_type"] = type }
    fun put(key: String, value: Any?) = apply { values[key] = value }
}

object Singular {
    @JvmStatic
    fun init(context: Context, config: SingularConfig): Boolean {
        Log.d("Singular", "init ${config.apiKey} ${config.customUserId}")
        return true
    }

    @JvmStatic
    fun adRevenue(data: SingularAdData) {
        Log.d("Singular", "adRevenue ${data.adPlatform} ${data.currency} ${data.revenue} ${data.values}")
    }

    @JvmStatic
    fun revenue(currency: String, amount: Double, purchase: Any?, attributes: Map<String, Any?>) {
        Log.d("Singular", "revenue $currency $amount $attributes")
    }
}
