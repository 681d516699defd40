package M7

import com.belvovo.connect.activity.main.MainTab
import o7.BadgeState

sealed class BadgeEvent {
    data class Show(val tab: MainTab, val state: BadgeState) : BadgeEvent()
    data class Hide(val tab: MainTab) : BadgeEvent()
}
