/*
 * One entry in the more-service list; any field may be null, and badge defaults to null.
 */
package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName

data class KGCMoreServiceItem(
    @SerializedName("label") val label: String?,
    @SerializedName("content_url") val contentUrl: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("badge") val badge: KGCBadge? = null
)
