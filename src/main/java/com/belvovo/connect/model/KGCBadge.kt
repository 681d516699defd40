/*
 * Gson model of a single badge, read from the JSON keys id, visible and text.
 */
package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName

data class KGCBadge(
    @SerializedName("id") val badgeId: String? = null,
    @SerializedName("visible") val visible: Boolean = false,
    @SerializedName("text") val badgeText: String? = null
)
