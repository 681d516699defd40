/*
 * Main screen contract: four intents, one state, three effects, and MainTab, which maps to and
 * from KGCMainTab by constant name.
 */
package com.belvovo.connect.activity.main

import base.ViewIntent
import com.belvovo.connect.model.KGCMainTab

sealed class MainIntent : ViewIntent {
    data object CheckNickname : MainIntent()
    data object FirstLaunchToday : MainIntent()
    data object PushConfig : MainIntent()
    data class ClearTabBadge(val tab: MainTab) : MainIntent()
}

sealed class MainState {
    data object Initial : MainState()
}

sealed class MainEffect {
    data class TabBadgeCleared(val tab: MainTab) : MainEffect()
    data object FirstLaunchToday : MainEffect()
    data object NoNickname : MainEffect()
}

enum class MainTab {
    HOME, RINK, ALARM, MORE;

    companion object {
        /**
         * valueOf throws IllegalArgumentException when KGCMainTab has a constant name that MainTab
         * lacks.
         */
        fun toMainTab(tab: KGCMainTab): MainTab = valueOf(tab.name)

        /**
         * Returns the value of the KGCMainTab constant with the same name.
         */
        fun toTabText(tab: MainTab): String = KGCMainTab.valueOf(tab.name).value
    }
}
