/*
 * Badge state for each main tab, plus the expiry time read from the JSON key next.
 */
package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName

data class KGCMainTabBadgeInfo(
    @SerializedName("next") val expireAt: Long,
    @SerializedName("badge") val badges: Map<KGCMainTab, KGCBadge>,
)
