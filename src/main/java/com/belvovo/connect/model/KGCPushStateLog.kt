/*
 * Log record of a player's app and device push settings, built in code and written out by Gson.
 */
package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName

data class KGCPushStateLog(
    @SerializedName("os") val os: String,
    @SerializedName("country") val country: String,
    @SerializedName("gameAppId") val gameAppId: String,
    @SerializedName("language") val languageCode: String,
    @SerializedName("playerId") val playerId: String,
    @Transient private val appPushState: Boolean,
    @Transient private val devicePushState: Boolean
) {
    // Serialized as "on"/"off" instead of the raw flags
    @SerializedName("appPushConfig")
    val appPushConfig: String = if (appPushState) "on" else "off"

    /**
     * Fixed at construction, so devicePushState false gives "off"; Gson skips the Transient flags
     * but writes this string.
     */
    @SerializedName("devicePushConfig")
    val devicePushConfig: String = if (devicePushState) "on" else "off"
}
