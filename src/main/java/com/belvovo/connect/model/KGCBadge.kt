package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field has a default, so a badge with no arguments has no id or text and is hidden.
 */
data class KGCBadge(
    @c_2("id") val badgeId: String? = null,
    @c_2("visible") val visible: Boolean = false,
    @c_2("text") val badgeText: String? = null
)
