/*
 * Main tab keys, spelled in lowercase both in JSON and in value.
 */
package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName

enum class KGCMainTab(val value: String) {
    @SerializedName("home") HOME("home"),
    @SerializedName("rink") RINK("rink"),
    @SerializedName("alarm") ALARM("alarm"),
    @SerializedName("more") MORE("more");

    companion object {
        /**
         * Lookup ignores case, so "Home" gives HOME; unknown strings give null.
         */
        fun String.toTab(): KGCMainTab? {
            return values().firstOrNull { it.value.equals(this, true) }
        }
    }
}
