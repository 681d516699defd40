/*
 * Drives the push settings screen: intents become calls on the ZinnyManager, and the results come
 * back as a Loaded state holding three flags (device notification channel, push, night push) and
 * as one-off effects. Each toggle sets the flag, sends a toast that matches the new value, then
 * reads all three flags again so the state shows what the manager reports. A remind request reads
 * two option values before it launches, then lets the companion's showRemindAlarm decide whether
 * ShowRemind is sent.
 */
package com.belvovo.connect.activity.main.more

import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.belvovo.connect.model.KGCPushRemindInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import option.AppOptionKey
import option.AppOptions
import resources.Strings
import timber.log.Timber
import usecase.GetIsNeedPushRemindAlarmUseCase
import usecase.UpdatePushRemindAlarmUseCase
import util.TimeUtils
import zinny.ZinnyManager

@HiltViewModel
class PushConfigViewModel @Inject constructor(
    private val zinnyManager: ZinnyManager,
    private val getIsNeedPushRemindAlarmUseCase: GetIsNeedPushRemindAlarmUseCase,
    private val updatePushRemindAlarmUseCase: UpdatePushRemindAlarmUseCase

): BaseViewModel<PushConfigIntent, PushConfigState, PushConfigEffect>() {

    init {
        // The first Loaded state is sent here, so the screen leaves Initial without sending a
        // Refresh first.
        emitPushState()
    }

    override fun initialState(): () -> PushConfigState = { PushConfigState.Initial }

    private fun emitPushState() {
        // All three flags are read together inside this coroutine, so each emitted state is one
        // snapshot taken at launch time.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            setState(
                PushConfigState.Loaded(
                    zinnyManager.isEnableDeviceNotificationChannel(),
                    zinnyManager.isEnabledPush(),
                    zinnyManager.isEnabledNightPush()
                )
            )
        }
    }

    override fun processIntent(viewIntent: PushConfigIntent): PushConfigState? {
        when (viewIntent) {
            is PushConfigIntent.Refresh -> {
                emitPushState()
            }

            is PushConfigIntent.TogglePush -> {
                viewModelScope.launch(Dispatchers.Main.immediate) {
                    try {
                        // If enablePush throws, no toast is sent and no state is emitted; the
                        // error is only logged.
                        val flag = viewIntent.enable
                        zinnyManager.enablePush(flag)
                        sendEffect(
                            PushConfigEffect.Toast(
                                if (flag) Strings.msg_app_push_agree else Strings.msg_app_push_withdraw
                            )
                        )
                        // The state is read again only after the toggle, so a Loaded state never
                        // shows a value the manager has not taken.
                        emitPushState()
                    } catch (e: Throwable) {
                        Timber.w(e)
                    }
                }
            }

            is PushConfigIntent.ToggleNightPush -> {
                viewModelScope.launch(Dispatchers.Main.immediate) {
                    try {
                        val flag = viewIntent.enable
                        zinnyManager.enableNightPush(flag)
                        sendEffect(
                            PushConfigEffect.Toast(
                                if (flag) Strings.msg_night_push_agree else Strings.msg_night_push_withdraw
                            )
                        )
                        emitPushState()
                    } catch (e: Throwable) {
                        Timber.w(e)
                    }
                }
            }

            is PushConfigIntent.RequestRemind -> {
                // The app options hold day counts; they are converted to milliseconds here
                val neverShowMs =
                    TimeUtils.day2ms(AppOptions.getPhaseAppOption(zinnyManager, AppOptionKey.PUSHREMIND_NEVERSHOW).toLong())
                // For example, an option value of 3 is taken as 3 days, that is 259,200,000 ms.
                val intervalMs = TimeUtils.day2ms(
                    AppOptions.getPhaseAppOption(zinnyManager, AppOptionKey.PUSHREMIND_INTERVAL).toLong()
                )
                // Both option values are read on the calling thread before this coroutine starts;
                // only the check and the effect run inside it.
                viewModelScope.launch {
                    showRemindAlarm(
                        this@PushConfigViewModel,
                        viewIntent,
                        neverShowMs,
                        intervalMs
                    )
                }
            }

            is PushConfigIntent.UpdateRemind -> {
                viewModelScope.launch(Dispatchers.Main.immediate) {
                    // After the stored remind info is replaced, the flags are emitted again so the
                    // screen refreshes.
                    updatePushRemindAlarmUseCase(viewIntent.info)
                    emitPushState()
                }
            }
        }
        // Always returns null because states arrive through setState, not through the return value.
        return null
    }

    /**
     * The function gets the view model as a parameter, which lets it reach the private use cases
     * and sendEffect from outside an instance.
     */
    companion object {
        /**
         * Shows the push remind when the rule allows it, and records when it was shown.
         */
        suspend fun showRemindAlarm(
            model: PushConfigViewModel,
            intent: PushConfigIntent,
            neverShowMs: Long,
            intervalMs: Long,
        ) {
            Timber.d("showRemindAlarm. $intent")
            if (model.getIsNeedPushRemindAlarmUseCase(neverShowMs, intervalMs)) {
                // The shown time is stored before ShowRemind is sent, so the record is written
                // even if no collector handles the effect.
                model.updatePushRemindAlarmUseCase(KGCPushRemindInfo(shownAt = System.currentTimeMillis()))
                model.sendEffect(PushConfigEffect.ShowRemind)
            }
        }
    }
}
