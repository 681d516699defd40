/*
 * Declares the splash screen's messages: a single Start intent carrying a Context, a state that
 * begins with no error and an Unknown login status, and side effects to initialize or to navigate
 * to login or main.
 */
package com.belvovo.connect.activity.splash

import android.content.Context
import base.ViewIntent
import status.LoginStatus

sealed class SplashViewIntent : ViewIntent {
    data class Start(val context: Context) : SplashViewIntent()
}

data class SplashViewState(
    val error: Throwable? = null,
    val loginStatus: LoginStatus = LoginStatus.Unknown,
)

sealed class SplashSideEffect {
    data object Initialize : SplashSideEffect()
    data object NavigateToLogin : SplashSideEffect()
    data object NavigateToMain : SplashSideEffect()
}
