/*
 * Login state: the status, Unknown at first, and the last ZinnyError, if any.
 */
package state

import status.LoginStatus
import zinny.ZinnyError

data class LoginState(
    val loginStatus: LoginStatus = LoginStatus.Unknown,
    val loginError: ZinnyError? = null,
)
