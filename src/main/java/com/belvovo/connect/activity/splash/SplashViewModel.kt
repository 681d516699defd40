/*
 * Runs the splash screen's startup login check and records which permission prompts have already
 * been shown. A Start intent emits the Initialize side effect and launches a coroutine that calls
 * ZinnyManager.start. The result, or any thrown error, becomes a SplashViewState that is pushed
 * with setState. The state's toSideEffect then turns that state into navigation to login,
 * navigation to main, or nothing. Permission flags are timestamps in the shared preferences file
 * "CONNECT.preferences", where zero means not yet checked.
 */
package com.belvovo.connect.activity.splash

import android.app.Activity
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.belvovo.common.exception.UnauthenticatedException
import com.belvovo.connect.exception.KGException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import status.LoginStatus
import kotlinx.coroutines.launch
import base.BaseViewModel
import timber.log.Timber
import util.ActivityHelper
import zinny.LoginResult
import zinny.ZinnyError
import zinny.ZinnyManager

@HiltViewModel
class SplashViewModel @Inject constructor(private val zinnyManager: ZinnyManager) :
    BaseViewModel<SplashViewIntent, SplashViewState, SplashSideEffect>() {

    override fun initialState(): () -> SplashViewState = { SplashViewState() }

    /**
     * Only Start produces a side effect, so every other intent is handled silently.
     */
    override fun SplashViewIntent.toSideEffect(): SplashSideEffect? {
        return when (this) {
            is SplashViewIntent.Start -> SplashSideEffect.Initialize
            else -> null
        }
    }

    /**
     * Always returns null, so no state change happens right away; the real state arrives later
     * through setState once the launched coroutine finishes.
     */
    override fun processIntent(viewIntent: SplashViewIntent): SplashViewState? {
        Timber.d("processIntent. viewIntent:$viewIntent")

        when (viewIntent) {
            is SplashViewIntent.Start -> {
                viewModelScope.launch {
                    // When no Activity can be resolved from the context, the else branch below
                    // yields an Unknown status, which triggers no navigation.
                    val activity = ActivityHelper.getActivity(viewIntent.context)
                    val state = if (activity != null) {
                        try {
                            val loginResult = zinnyManager.start(activity = activity)
                            // Any result other than LOGGED_IN is treated as needing login, so the
                            // login screen is shown even without an exception.
                            if (loginResult == LoginResult.LOGGED_IN) {
                                SplashViewState(error = null, loginStatus = LoginStatus.LoggedIn)
                            } else {
                                SplashViewState(
                                    error = UnauthenticatedException(),
                                    loginStatus = LoginStatus.NeedLogin
                                )
                            }
                        } catch (e: Throwable) {
                            // ClientError and SdkError both become SDKError, and anything unlisted
                            // becomes FailedToServiceLogin.
                            val error = when (e) {
                                is ZinnyError.LoginRequired -> KGException.RequiredLogin(e)
                                is ZinnyError.Network -> KGException.NetworkError(e)
                                is ZinnyError.SdkError -> KGException.SDKError(e)
                                is ZinnyError.ClientError -> KGException.SDKError(e)
                                is UnauthenticatedException -> KGException.RequiredLogin(e)
                                else -> KGException.FailedToServiceLogin(e)
                            }
                            // Only RequiredLogin maps to NeedLogin; every other error leaves the
                            // status Unknown, so the user stays on the splash screen.
                            val loginStatus = if (error is KGException.RequiredLogin) {
                                LoginStatus.NeedLogin
                            } else {
                                LoginStatus.Unknown
                            }

                            SplashViewState(error = error, loginStatus = loginStatus)
                        }
                    } else SplashViewState(
                        error = KGException.Unknown("Activity not found"),
                        loginStatus = LoginStatus.Unknown
                    )

                    setState(state)
                }
                return null
            }
            else -> return null
        }
    }

    /**
     * A null next state keeps the current state unchanged.
     */
    override fun SplashViewState.reduce(nextState: SplashViewState?): SplashViewState =
        nextState ?: this

    /**
     * For example, a network failure gives NetworkError with Unknown status, which matches neither
     * branch and returns null. A non-LOGGED_IN result gives NeedLogin and leads to
     * NavigateToLogin.
     */
    override fun SplashViewState?.toSideEffect(): SplashSideEffect? =
        when {
            this?.error is KGException.RequiredLogin ||
                    this?.loginStatus == LoginStatus.NeedLogin -> SplashSideEffect.NavigateToLogin
            this?.error == null &&
                    this?.loginStatus == LoginStatus.LoggedIn -> SplashSideEffect.NavigateToMain
            else -> null
        }

    /**
     * 로그인
     * @param activity 로그인할 Activity
     */
    suspend fun login(activity: Activity) {
        // Launches and returns at once, so callers do not wait for login to finish. Failures are
        // only logged and never reach the state.
        viewModelScope.launch {
            try {
                zinnyManager.login(activity = activity)
            } catch (t: Throwable) {
                Timber.w("failed to login. error; ${t}")
            }
        }
    }

    /**
     * 로그아웃
     */
    suspend fun logout(activity: Activity) {
        viewModelScope.launch {
            zinnyManager.logout(activity)
        }
    }

    /**
     * 엑세스 네트워크 권한에 대한 확인 여부
     */
    fun isNeedAccessNetworkPermission(context: Context): Boolean {
        // Returns true when the key is absent, because the default is 0, or when it was stored as
        // 0.
        return context.getSharedPreferences(
            "CONNECT.preferences", Context.MODE_PRIVATE
        ).getLong("is_checked_access_network_permission", 0L) == 0L
    }

    /**
     * 푸시 알림 권한 확인 여부
     */
    fun isNeedNotificationPermission(context: Context): Boolean {
        return context.getSharedPreferences(
            "CONNECT.preferences", Context.MODE_PRIVATE
        ).getLong("is_checked_notification_perssion", 0L) == 0L
    }

    /**
     * 엑세스 네트워크 권한에 대한 확인 여부 업데이트
     */
    fun updateCheckedAccessNetworkPermission(context: Context) {
        with(
            context.getSharedPreferences(
                "CONNECT.preferences", Context.MODE_PRIVATE
            ).edit()
        ) {
            // Stores the current time, which is non-zero, so isNeedAccessNetworkPermission returns
            // false afterwards; apply writes in the background.
            putLong("is_checked_access_network_permission", System.currentTimeMillis())
            apply()
        }
    }

    /**
     * 푸시 알림 권한 확인 여부 업데이트
     */
    fun updateCheckedNotificationPermission(context: Context) {
        with(
            context.getSharedPreferences(
                "CONNECT.preferences", Context.MODE_PRIVATE
            ).edit()
        ) {
            // The key must stay spelled exactly as in isNeedNotificationPermission, or the flag
            // will never be read back.
            putLong("is_checked_notification_perssion", System.currentTimeMillis())
            apply()
        }
    }

    companion object {
    }
}
