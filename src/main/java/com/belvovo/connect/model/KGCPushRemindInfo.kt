/*
 * Gson record of a push reminder's id and two optional timestamps, shown_at and never_show_reg_at.
 */
package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName

data class KGCPushRemindInfo(
    @SerializedName("id") val id: String? = null,
    @SerializedName("never_show_reg_at") val neverShowRegAt: Long? = null,
    @SerializedName("shown_at") val shownAt: Long? = null
)
