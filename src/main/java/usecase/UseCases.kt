/*
 * Use cases that wrap the local and remote app-service data sources for the view models. Most
 * forward one call. GetBadgeInfoUseCase merges server badges with stored clears, and
 * ClearBadgeInfoUseCase records a clear. GetIsNeedPushRemindAlarmUseCase decides on the push
 * prompt from the push state and the stored time stamps.
 */
package usecase

import appservice.LocalAppServiceDataSource
import appservice.RemoteAppServiceDataSource
import com.belvovo.connect.model.KGCMainTab.Companion.toTab
import com.belvovo.connect.model.KGCMainTabBadgeInfo
import com.belvovo.connect.model.KGCMoreServiceInfo
import com.belvovo.connect.model.KGCPushRemindInfo
import com.belvovo.connect.model.KGCPushStateLog
import javax.inject.Inject
import zinny.ZinnyManager

/**
 * The server's badges; a badge the user already cleared (same id, stored not visible) stays hidden.
 * The result is stored locally.
 */
class GetBadgeInfoUseCase @Inject constructor(
    private val remote: RemoteAppServiceDataSource,
    private val local: LocalAppServiceDataSource,
) {
    suspend operator fun invoke(): KGCMainTabBadgeInfo {
        val stored = local.mainTabBadgeInfo().badges
        val info = remote.mainTabBadgeInfo()
        // Only tabs the server sends survive. For example, a stored HOME badge with id a, not
        // visible, and a server HOME badge with id a, visible, keeps HOME hidden; a server id of b
        // shows HOME again.
        val badges = info.badges.mapValues { (tab, badge) ->
            val cleared = stored[tab]?.let { !it.visible && it.badgeId == badge.badgeId } == true
            if (cleared) badge.copy(visible = false) else badge
        }
        // The merged result replaces the whole stored info, so tabs the server left out are
        // dropped locally too.
        return info.copy(badges = badges).also { local.updateMainTabBadgeInfo(it) }
    }
}

/**
 * Marks the stored badge of the tab not visible.
 */
class ClearBadgeInfoUseCase @Inject constructor(private val local: LocalAppServiceDataSource) {
    suspend operator fun invoke(tabText: String) {
        // Text that names no tab, or a tab with no stored badge, changes nothing.
        val tab = tabText.toTab() ?: return
        val info = local.mainTabBadgeInfo()
        val badge = info.badges[tab] ?: return
        local.updateMainTabBadgeInfo(info.copy(badges = info.badges + (tab to badge.copy(visible = false))))
    }
}

class GetLatestLaunchAppTimeUseCase @Inject constructor(private val local: LocalAppServiceDataSource) {
    suspend operator fun invoke(): Long? = local.getLastLaunchAppAt()
}

class UpdateLaunchAppTimeUseCase @Inject constructor(private val local: LocalAppServiceDataSource) {
    suspend operator fun invoke(launchAt: Long) = local.updateLaunchAppAt(launchAt)
}

class UpdatePushStateUseCase @Inject constructor(private val remote: RemoteAppServiceDataSource) {
    suspend operator fun invoke(log: KGCPushStateLog) = remote.updatePushState(log)
}

class GetMoreServiceItemsUseCase @Inject constructor(private val remote: RemoteAppServiceDataSource) {
    suspend operator fun invoke(countryCode: String): KGCMoreServiceInfo = remote.moreServiceItems(countryCode)
}

/**
 * No remind while push is on, within neverShowMs after neverShowRegAt, or within intervalMs after shownAt.
 */
class GetIsNeedPushRemindAlarmUseCase @Inject constructor(
    private val zinnyManager: ZinnyManager,
    private val local: LocalAppServiceDataSource,
) {
    suspend operator fun invoke(neverShowMs: Long, intervalMs: Long): Boolean {
        // No remind is needed while push is already on.
        if (zinnyManager.isEnabledPush()) return false
        val info = local.pushRemindInfo()
        val now = System.currentTimeMillis()
        // Missing info or a missing time stamp counts as no block. For example, shownAt three days
        // ago with an intervalMs of seven days gives shownLately true, so no remind.
        val neverShown = info?.neverShowRegAt?.let { now - it < neverShowMs } == true
        val shownLately = info?.shownAt?.let { now - it < intervalMs } == true
        return !neverShown && !shownLately
    }
}

class UpdatePushRemindAlarmUseCase @Inject constructor(private val local: LocalAppServiceDataSource) {
    suspend operator fun invoke(info: KGCPushRemindInfo?) = local.updatePushRemindInfo(info)
}
