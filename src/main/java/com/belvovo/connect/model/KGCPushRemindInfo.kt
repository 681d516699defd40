package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields default to null, so an empty instance has no id and no recorded times.
 */
data class KGCPushRemindInfo(
    @c_2("id") val id: String? = null,
    @c_2("never_show_reg_at") val neverShowRegAt: Long? = null,
    @c_2("shown_at") val shownAt: Long? = null
)
