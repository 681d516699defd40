package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only badge has a default; label, contentUrl and description must be passed, though each may be
 * null.
 */
data class KGCMoreServiceItem(
    @c_2("label") val label: String?,
    @c_2("content_url") val contentUrl: String?,
    @c_2("description") val description: String?,
    @c_2("badge") val badge: KGCBadge? = null
)
