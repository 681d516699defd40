/*
 * Handles the account actions of the profile screen. Logout and Unregister each launch a coroutine
 * that calls the ZinnyManager with the Activity resolved from the intent's context. Any Throwable
 * from that call is sent as the effect, which is why the effect type is Any. Other intents go to
 * the base class.
 */
package com.belvovo.connect.activity.main.more

import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import util.ActivityHelper
import zinny.ZinnyManager

@HiltViewModel
class UserProfileViewModel @Inject constructor(
    private val zinnyManager: ZinnyManager

    ): BaseViewModel<UserProfileIntent, UserProfileState, Any>() {

    override fun initialState(): () -> UserProfileState = { UserProfileState.Initial }


    /**
     * Handled intents return null at once, and their work finishes later in the launched
     * coroutine.
     */
    override fun processIntent(viewIntent: UserProfileIntent): UserProfileState? {
        when (viewIntent) {
            is UserProfileIntent.Logout -> {
                viewModelScope.launch {
                    try {
                        // Resolves the Activity from the intent's context. A failure is sent as
                        // the effect, so the screen can show it.
                        zinnyManager.logout(ActivityHelper.getActivity(viewIntent.context), true)
                    } catch (e: Throwable) {
                        sendEffect(e)
                    }
                }
            }

            is UserProfileIntent.Unregister -> {
                viewModelScope.launch {
                    try {
                        // Unregister follows the same path as logout: the Activity is resolved
                        // from the context, true is passed, and a failure becomes the effect.
                        zinnyManager.unregister(ActivityHelper.getActivity(viewIntent.context), true)
                    } catch (e: Throwable) {
                        sendEffect(e)
                    }
                }
            }

            else -> return super.processIntent(viewIntent)
        }

        return null
    }
}
