/*
 * Payload for the more-service list: string-keyed badges and the service entries.
 */
package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName

data class KGCMoreServiceInfo(
    @SerializedName("badges") val badgeInfo: Map<String, KGCBadge>? = null,
    @SerializedName("services") val services: List<KGCMoreServiceItem>? = null
)
