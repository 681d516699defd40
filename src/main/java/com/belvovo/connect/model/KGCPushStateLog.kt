package com.belvovo.connect.model

import kotlin.jvm.Transient as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * The two push flags are private, so other code sees them only as the derived "on"/"off" strings.
 */
data class KGCPushStateLog(
    @c_2("os") val os: String,
    @c_2("country") val country: String,
    @c_2("gameAppId") val gameAppId: String,
    @c_2("language") val languageCode: String,
    @c_2("playerId") val playerId: String,
    @a_2 private val appPushState: Boolean,
    @a_2 private val devicePushState: Boolean
) {
    // Serialized as "on"/"off" instead of the raw flags
    @c_2("appPushConfig")
    val appPushConfig: String = if (appPushState) "on" else "off"

    /**
     * Set once when the object is built; copy() rebuilds it, so it always matches devicePushState.
     */
    @c_2("devicePushConfig")
    val devicePushConfig: String = if (devicePushState) "on" else "off"
}
