// Stand-in for the app server (a game's server, not rebuilt here): serves the badges and the more services
// of app_server.json beside this file, and keeps the push-state logs posted to it, as JSON.
package appservice

import com.belvovo.connect.model.KGCMainTabBadgeInfo
import com.belvovo.connect.model.KGCMoreServiceInfo
import com.belvovo.connect.model.KGCPushStateLog
import com.google.gson.Gson
import java.util.concurrent.CopyOnWriteArrayList

object RemoteAppServiceDataSource {
    private class Content(val badge: KGCMainTabBadgeInfo, val services: Map<String, KGCMoreServiceInfo>)

    private val content = javaClass.getResourceAsStream("app_server.json")!!.reader().use {
        Gson().fromJson(it, Content::class.java)
    }

    val pushStates = CopyOnWriteArrayList<String>()

    suspend fun mainTabBadgeInfo(): KGCMainTabBadgeInfo = content.badge

    suspend fun updatePushState(log: KGCPushStateLog) {
        pushStates += Gson().toJson(log)
    }

    suspend fun moreServiceItems(countryCode: String): KGCMoreServiceInfo =
        content.services[countryCode] ?: throw NoSuchElementException("no services for $countryCode")
}
