/*
 * Runs device registration and key checks through ZinnyManager in background coroutines. Register
 * only triggers registration and leaves the state unchanged. FetchKey reads the security access
 * key and publishes it as a Boolean Status. Failures in either intent are only logged, so the
 * previous state stays.
 */
package com.belvovo.connect.activity.main.more

import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import zinny.ZinnyManager
import extensions.isNotBlankOrNull
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 디바이스 등록
 */
@HiltViewModel
class DeviceRegisterViewModel @Inject constructor(
    private val zinnyManager: ZinnyManager,
) : BaseViewModel<DeviceRegisterIntent, DeviceRegisterState, Any>() {

    /**
     * The state reads as not registered until a FetchKey succeeds.
     */
    override fun initialState(): () -> DeviceRegisterState = { DeviceRegisterState.Status(false) }

    override fun processIntent(viewIntent: DeviceRegisterIntent): DeviceRegisterState? {
        when (viewIntent) {

            is DeviceRegisterIntent.Register -> {
                // No state is set here, so a later FetchKey is needed to see the result.
                viewModelScope.launch {
                    try {
                        zinnyManager.registerDevice(viewIntent.context)
                    } catch (t: Throwable) {
                        Timber.w(t)
                    }
                }
            }

            is DeviceRegisterIntent.FetchKey -> {
                viewModelScope.launch {
                    try {
                        val registeredKey = zinnyManager.getSecurityAccessKey(viewIntent.context)

                        // Only the Boolean from isNotBlankOrNull reaches the state; the key itself
                        // is never exposed.
                        setState(DeviceRegisterState.Status(registeredKey.isNotBlankOrNull()))
                    } catch (t: Throwable) {
                        Timber.w(t)
                    }
                }
            }
        }

        // Both launches finish after this returns, so the returned value never reflects their
        // results.
        return super.processIntent(viewIntent)
    }
}
