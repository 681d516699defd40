package com.belvovo.connect.model

import com.google.gson.annotations.SerializedName as c_2

enum class KGCMainTab(val value: String) {
    @c_2("home") HOME("home"),
    @c_2("rink") RINK("rink"),
    @c_2("alarm") ALARM("alarm"),
    @c_2("more") MORE("more");

    companion object {
        /**
         * Matching ignores case, so "HOME" gives HOME; an unknown string gives null instead of
         * throwing.
         */
        fun String.toTab(): KGCMainTab? {
            return values().firstOrNull { it.value.equals(this, true) }
        }
    }
}
