/*
 * Badge commands for one main tab: Show sets the tab's badge state, and Hide removes it.
 */
package badge

import com.belvovo.connect.activity.main.MainTab

sealed class BadgeEvent {
    data class Show(val tab: MainTab, val state: BadgeState) : BadgeEvent()
    data class Hide(val tab: MainTab) : BadgeEvent()
}
