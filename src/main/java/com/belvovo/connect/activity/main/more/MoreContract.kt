/*
 * Contracts for the More section's four view models: user profile, service list, push
 * configuration and device registration. Intents that act on the platform carry a Context, which
 * MainActivity fills with itself.
 */
package com.belvovo.connect.activity.main.more

import android.content.Context
import base.ViewIntent
import com.belvovo.connect.model.KGCMoreServiceInfo
import com.belvovo.connect.model.KGCPushRemindInfo

sealed class UserProfileIntent : ViewIntent {
    data class Logout(val context: Context) : UserProfileIntent()
    data class Unregister(val context: Context) : UserProfileIntent()
}

sealed class UserProfileState {
    data object Initial : UserProfileState()
}

sealed class MoreServiceIntent : ViewIntent {
    data object Load : MoreServiceIntent()
}

sealed class MoreServiceState {
    data object Idle : MoreServiceState()
    /**
     * A null info yields no service buttons on the main screen.
     */
    data class Loaded(val info: KGCMoreServiceInfo?) : MoreServiceState()
}

sealed class PushConfigIntent : ViewIntent {
    data object Refresh : PushConfigIntent()
    data class TogglePush(val enable: Boolean) : PushConfigIntent()
    data class ToggleNightPush(val enable: Boolean) : PushConfigIntent()
    data object RequestRemind : PushConfigIntent()
    /**
     * Sent by the remind prompt with the time stamp of the choice that was clicked.
     */
    data class UpdateRemind(val info: KGCPushRemindInfo?) : PushConfigIntent()
}

sealed class PushConfigState {
    data object Initial : PushConfigState()
    /**
     * deviceChannel feeds the device notification line, and push and nightPush back the two
     * toggles.
     */
    data class Loaded(val deviceChannel: Boolean, val push: Boolean, val nightPush: Boolean) : PushConfigState()
}

sealed class PushConfigEffect {
    data class Toast(val message: String) : PushConfigEffect()
    /**
     * Asks MainActivity to show the push remind prompt.
     */
    data object ShowRemind : PushConfigEffect()
}

sealed class DeviceRegisterIntent : ViewIntent {
    data class Register(val context: Context) : DeviceRegisterIntent()
    data class FetchKey(val context: Context) : DeviceRegisterIntent()
}

sealed class DeviceRegisterState {
    data class Status(val registered: Boolean) : DeviceRegisterState()
}
