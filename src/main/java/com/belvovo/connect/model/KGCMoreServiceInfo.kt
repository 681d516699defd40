package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so callers must handle a missing badge map or service list.
 */
data class KGCMoreServiceInfo(
    @c_2("badges") val badgeInfo: Map<String, KGCBadge>? = null,
    @c_2("services") val services: List<KGCMoreServiceItem>? = null
)
