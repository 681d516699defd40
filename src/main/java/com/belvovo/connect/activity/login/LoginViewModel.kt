/*
 * Runs the login screen through a Hilt-injected view model. From creation it copies the manager's
 * loggedInState flow into screen state through LoggedInCollector. Login and Logout intents start
 * coroutines in viewModelScope, and any failure becomes a loginError state. processIntent returns
 * the base class's result right away, and a Login intent also maps to the LaunchLogin side effect.
 */
package com.belvovo.connect.activity.login

import base.BaseViewModel
import util.ActivityHelper
import zinny.ZinnyError
import zinny.ZinnyManager
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import state.LoginState
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val zinnyManager: ZinnyManager,
) : BaseViewModel<LoginIntent, LoginState, LoginEffect>() {

    override fun initialState(): () -> LoginState = ::LoginState

    init {
        // This collection lasts for the whole life of the view model and stops when viewModelScope
        // is cancelled.
        viewModelScope.launch {
            zinnyManager.loggedInState.collect(LoggedInCollector(this@LoginViewModel))
        }
    }

    override fun processIntent(viewIntent: LoginIntent): LoginState? {
        Timber.d("LoginViewMode.processIntent. $viewIntent")
        when(viewIntent) {
            is LoginIntent.Login -> {
                val context = viewIntent.context

                Timber.d("login activity? ${ActivityHelper.getActivity(context)}")
                viewModelScope.launch {
                    runCatching {
                        zinnyManager.login(ActivityHelper.getActivity(context))
                    }.onFailure { ex ->
                        Timber.w(ex)
                        // A ZinnyError is kept as it is. Any other throwable is wrapped as Unknown
                        // with its message, and the new state drops the current loginStatus.
                        val zinnyError =
                            (ex as? ZinnyError) ?: ZinnyError.Unknown(ex.message)
                        setState(
                            LoginState(
                                loginError = zinnyError
                            )
                        )
                    }
                }
            }

            is LoginIntent.Logout -> {
                viewModelScope.launch {
                    runCatching {
                        // Unlike login, a failed logout is always wrapped as Unknown, even when
                        // the thrown error is already a ZinnyError.
                        zinnyManager.logout(ActivityHelper.getActivity(viewIntent.context), true)
                    }.onFailure { ex ->
                        setState(
                            LoginState(
                                loginError = ZinnyError.Unknown(ex.message)
                            )
                        )
                    }
                }
            }
        }
        // This returns before the launched work finishes, so its results arrive later through
        // setState.
        return super.processIntent(viewIntent)
    }

    override fun LoginIntent.toSideEffect(): LoginEffect? {
        if (this is LoginIntent.Login) {
            return LoginEffect.LaunchLogin
        }
        return null
    }
}
