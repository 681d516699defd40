/*
 * Declares the suspend store that the use cases go through for the last launch time, the push
 * remind info, the tab badges, the push state log and the More service list. AppModule binds it to
 * KGCLocalAppServiceDataSourceImpl.
 */
package appservice

import com.belvovo.connect.model.KGCMainTabBadgeInfo
import com.belvovo.connect.model.KGCMoreServiceInfo
import com.belvovo.connect.model.KGCPushRemindInfo
import com.belvovo.connect.model.KGCPushStateLog

interface LocalAppServiceDataSource {
    suspend fun getLastLaunchAppAt(): Long?
    suspend fun updateLaunchAppAt(launchAt: Long)
    suspend fun pushRemindInfo(): KGCPushRemindInfo?
    suspend fun updatePushRemindInfo(info: KGCPushRemindInfo?)
    suspend fun mainTabBadgeInfo(): KGCMainTabBadgeInfo
    suspend fun updateMainTabBadgeInfo(info: KGCMainTabBadgeInfo)
    suspend fun updatePushState(log: KGCPushStateLog)
    suspend fun moreServiceItems(countryCode: String): KGCMoreServiceInfo
}
