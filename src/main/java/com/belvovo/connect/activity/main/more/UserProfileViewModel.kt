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


    override fun processIntent(viewIntent: UserProfileIntent): UserProfileState? {
        when (viewIntent) {
            is UserProfileIntent.Logout -> {
                viewModelScope.launch {
                    try {
                        // Resolves the Activity from the intent's context. Any failure is
                        // swallowed, so no state or effect follows.
                        zinnyManager.logout(ActivityHelper.getActivity(viewIntent.context), true)
                    } catch (e: Throwable) {
                        // Failures are ignored
                    }
                }
            }

            is UserProfileIntent.Unregister -> {
                viewModelScope.launch {
                    try {
                        zinnyManager.unregister(ActivityHelper.getActivity(viewIntent.context), true)
                    } catch (e: Throwable) {
                        // Failures are ignored
                    }
                }
            }

            else -> return super.processIntent(viewIntent)
        }

        // Handled intents return null. Only unhandled ones take the base class result.
        return null
    }
}
