package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the other models, neither field has a default, so both must always be supplied.
 */
data class KGCMainTabBadgeInfo(
    @c_2("next") val expireAt: Long,
    @c_2("badge") val badges: Map<KGCMainTab, KGCBadge>,
)
