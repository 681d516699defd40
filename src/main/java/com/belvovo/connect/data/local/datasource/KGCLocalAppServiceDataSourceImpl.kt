/*
 * Keeps app-service state in a private SharedPreferences file as Gson-encoded JSON strings under
 * fixed keys: the last launch time, the push-remind info and the per-tab badges. Reads decode the
 * stored string and fall back to null, a default object or an empty map when the key is absent.
 * Writes encode the value and commit with apply(), which does not block on disk. Updating remind
 * info first reads the current value and merges into it. The push-state and more-service calls
 * throw NotImplementException.
 */
package com.belvovo.connect.data.local.datasource

import android.content.Context
import android.content.SharedPreferences
import appservice.LocalAppServiceDataSource
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.belvovo.common.exception.NotImplementException
import com.belvovo.connect.model.KGCBadge
import com.belvovo.connect.model.KGCMainTab
import com.belvovo.connect.model.KGCMainTabBadgeInfo
import com.belvovo.connect.model.KGCMoreServiceInfo
import com.belvovo.connect.model.KGCPushRemindInfo
import com.belvovo.connect.model.KGCPushStateLog

internal class KGCLocalAppServiceDataSourceImpl(
    private val context: Context
): LocalAppServiceDataSource {

    /**
     * Lazy, so the preferences file is opened on first access rather than at construction.
     */
    private val preferences by lazy {
        context.getSharedPreferences("CONNECT.preferences", Context.MODE_PRIVATE)
    }

    override suspend fun getLastLaunchAppAt(): Long? {
        val str = preferences.getString("app.launch", null)
        // The stored string is a JSON object that wraps the time, and only its launchAt value is
        // returned.
        return str?.let { Gson().fromJson(str, LaunchAppInfo::class.java) }?.launchAt
    }

    override suspend fun updateLaunchAppAt(launchAt: Long) {
        preferences.edit()
            .also { editor ->
                LaunchAppInfo(launchAt).also { info ->
                    Gson().toJson(info).also {
                        editor.putString("app.launch", it)
                    }
                }
            }.apply()
    }

    override suspend fun pushRemindInfo(): KGCPushRemindInfo? {
        return preferences.getString("main.push.remind", null)
            ?.let {
                runCatching {
                    Gson().fromJson(it, KGCPushRemindInfo::class.java)
                }.getOrNull()
            }
    }

    override suspend fun updatePushRemindInfo(info: KGCPushRemindInfo?) {
        // The merge starts from the stored value, or from a default object when nothing is stored
        // or the stored value fails to parse.
        var trgInfo: KGCPushRemindInfo = pushRemindInfo() ?: KGCPushRemindInfo()

        // Each non-null field of info overwrites the stored one, and null fields keep the old
        // value; an info with only shownAt set leaves id and neverShowRegAt unchanged.
        info?.id?.also { trgInfo = trgInfo.copy(id = it) }
        info?.neverShowRegAt?.also { trgInfo = trgInfo.copy(neverShowRegAt = it) }
        info?.shownAt?.also { trgInfo = trgInfo.copy(shownAt = it) }

        // A null info clears the stored remind info
        preferences.edit()
            .also { editor ->
                info?.also {
                    Gson().toJson(trgInfo).also {
                        editor.putString("main.push.remind", it)
                    }
                } ?: editor.remove("main.push.remind")
            }.apply()
    }

    override suspend fun mainTabBadgeInfo(): KGCMainTabBadgeInfo {
        val str = preferences.getString("main.tab.badge", null)
        val badges = str?.let {
            Gson().fromJson<Map<KGCMainTab, KGCBadge>>(str, object : TypeToken<Map<KGCMainTab, KGCBadge>?>(){}.type)
        } ?: mapOf()
        // Only the badge map is persisted, so the returned info always carries -1L as its first
        // value.
        return KGCMainTabBadgeInfo(-1L, badges)
    }

    override suspend fun updateMainTabBadgeInfo(info: KGCMainTabBadgeInfo) {
        val strValue = Gson().toJson(info.badges)

        preferences.edit()
            .also { editor ->
                editor.putString("main.tab.badge", strValue)
            }.apply()
    }

    override suspend fun updatePushState(log: KGCPushStateLog) {
        throw NotImplementException()
    }

    override suspend fun moreServiceItems(countryCode: String): KGCMoreServiceInfo {
        throw NotImplementException()
    }

    companion object

    /**
     * Serialized as {"at": launchAt}, so renaming the property does not change the stored format.
     */
    data class LaunchAppInfo(
        @SerializedName("at") val launchAt: Long
    )
}
