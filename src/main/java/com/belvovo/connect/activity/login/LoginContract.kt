/*
 * Login screen contract: both intents carry the sending context, and the only effect is
 * LaunchLogin.
 */
package com.belvovo.connect.activity.login

import android.content.Context
import base.ViewIntent

sealed class LoginIntent : ViewIntent {
    data class Login(val context: Context) : LoginIntent()
    data class Logout(val context: Context) : LoginIntent()
}

sealed class LoginEffect {
    data object LaunchLogin : LoginEffect()
}
