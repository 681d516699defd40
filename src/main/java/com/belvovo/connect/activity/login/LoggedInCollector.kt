/*
 * Turns each Boolean from a logged-in flow into the view model's state: true sets LoggedIn, false
 * sets NeedLogin. Each value sets a new LoginState with its other fields at their defaults.
 */
package com.belvovo.connect.activity.login

import state.LoginState
import status.LoginStatus
import kotlinx.coroutines.flow.FlowCollector

class LoggedInCollector(
    private val model: LoginViewModel,
): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            model.setState(LoginState(loginStatus = LoginStatus.LoggedIn))
        } else {
            model.setState(LoginState(loginStatus = LoginStatus.NeedLogin))
        }
    }
}
