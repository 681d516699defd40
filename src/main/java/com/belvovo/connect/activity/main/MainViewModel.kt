/*
 * Drives the main screen by turning intents into one-off effects and background work, and keeps
 * tab badges updated through a polling loop. Creating the model starts the badge checker, and
 * processIntent hands each intent to a coroutine that calls a companion function with this model,
 * which then uses the injected manager and use cases. The checker keeps its single loop in
 * checkerJob: starting cancels and awaits any running loop before launching a new one, and
 * stopping clears and cancels it. Results reach the screen through sendEffect or the shared
 * BadgeEvents channel.
 */
package com.belvovo.connect.activity.main

import util.TimeUtils.sec2ms
import zinny.ZinnyManager
import usecase.GetBadgeInfoUseCase
import usecase.ClearBadgeInfoUseCase
import usecase.GetLatestLaunchAppTimeUseCase
import usecase.UpdateLaunchAppTimeUseCase
import usecase.UpdatePushStateUseCase
import badge.BadgeEvent
import base.BaseViewModel
import badge.BadgeState
import badge.BadgeType
import badge.BadgeEvents
import androidx.lifecycle.viewModelScope
import com.belvovo.connect.model.KGCPushStateLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.max
import java.time.Instant
import java.time.ZoneId
import java.util.Locale

@HiltViewModel
class MainViewModel @Inject constructor(
  private val zinnyManager: ZinnyManager,
  private val getBadgeInfoUseCase: GetBadgeInfoUseCase,
  private val clearBadgeInfoUseCase: ClearBadgeInfoUseCase,
  private val getLatestLaunchAppTimeUseCase: GetLatestLaunchAppTimeUseCase,
  private val updateLaunchAppTimeUseCase: UpdateLaunchAppTimeUseCase,
  private val updatePushStateUseCase: UpdatePushStateUseCase
) : BaseViewModel<MainIntent, MainState, MainEffect>() {

    /**
     * The running badge polling loop, or null; read and replaced by both the start and the stop
     * method.
     */
    private var checkerJob: Job? = null

    init {
        // Polling begins as soon as the model exists, before any intent arrives.
        viewModelScope.launch { initMainViewModel(this@MainViewModel) }
    }

    override fun initialState(): () -> MainState = { MainState.Initial }

    /**
     * No branch builds a state of its own, so the returned state always comes from the base class.
     * Effects are sent from coroutines and may arrive after this returns.
     */
    override fun processIntent(viewIntent: MainIntent): MainState? {
        when (viewIntent) {
            is MainIntent.CheckNickname -> {
                Timber.d("handleCheckUserNickname")
                viewModelScope.launch(Dispatchers.Main.immediate) {
                    checkUserNickname(this@MainViewModel)
                }
            }
            is MainIntent.FirstLaunchToday -> {
                Timber.d("handleFirstLaunchToday")
                viewModelScope.launch(Dispatchers.IO) {
                    handleFirstLaunchToday(this@MainViewModel)
                }
            }
            is MainIntent.PushConfig -> {
                viewModelScope.launch(Dispatchers.IO) {
                    handlePushConfig(this@MainViewModel)
                }
            }
            is MainIntent.ClearTabBadge -> {
                handleClearTabBadgeIntent(viewIntent.tab)
            }
        }

        return super.processIntent(viewIntent)
    }

    fun handleClearTabBadgeIntent(tab: MainTab) {
        // Runs on a standalone scope rather than viewModelScope, so clearing the model does not
        // cancel it; a failed clear is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                clearBadgeInfoUseCase(MainTab.toTabText(tab))
            }.onFailure {
                Timber.w(it)
            }
        }

        // The effect goes out at once, without waiting for the clear above or depending on its
        // outcome.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            sendEffect(MainEffect.TabBadgeCleared(tab))
        }
    }

    suspend fun startMainTabBadgeInfoChecker() {
        // Awaiting the old loop's end before replacing it keeps two loops from posting badge
        // events at the same time.
        if (checkerJob != null && checkerJob?.isActive == true) {
            checkerJob?.cancelAndJoin()
        }

        // Polls badge info until cancelled, waiting at least 30 seconds or until the info expires
        checkerJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                runCatching {
                    // A failed fetch becomes null, so no badge events are sent and the wait below
                    // falls back to 30 seconds.
                    val info = runCatching {
                        getBadgeInfoUseCase()
                    }.getOrNull()

                    info?.badges?.forEach {
                        // Badges with non-blank text are shown as TEXT and all others as DOT.
                        val mainTab = MainTab.toMainTab(it.key)
                        it.value.let { badge ->
                            if (badge.visible) {
                                BadgeEvents.sendEvent(
                                    BadgeEvent.Show(
                                        mainTab,
                                        BadgeState(
                                            type =
                                                if (badge.badgeText?.isNotBlank() == true) {
                                                    BadgeType.TEXT
                                                } else {
                                                    BadgeType.DOT
                                                },
                                            text = badge.badgeText,
                                        ),
                                    ),
                                )
                            } else {
                                BadgeEvents.sendEvent(BadgeEvent.Hide(mainTab))
                            }
                        }
                    }

                    // expireAt is in seconds. If it lies 90 seconds ahead, the wait is max(30000,
                    // 90000) = 90000 ms. If it has already passed, the difference is negative and
                    // the wait is 30000 ms.
                    val duration = max(
                        sec2ms(30),
                        info?.let { sec2ms(it.expireAt) - System.currentTimeMillis() } ?: 0L,
                    )
                    delay(duration)
                }.onFailure {
                    // Cancelling the loop makes delay throw, and that exception is caught and
                    // logged here too. The loop then ends because isActive is false.
                    Timber.w(it)
                }
            }
        }
    }

    suspend fun stopMainTabBadgeInfoChecker() {
        if (checkerJob != null && checkerJob?.isActive == true) {
            // Cleared before the join suspends, so a checker started meanwhile is not dropped.
            val job = checkerJob
            checkerJob = null
            job?.cancelAndJoin()
        }
    }

    companion object {
        suspend fun initMainViewModel(model: MainViewModel) = model.startMainTabBadgeInfoChecker()

        /**
         * Tells the screen when the signed-in player has no nickname.
         */
        suspend fun checkUserNickname(model: MainViewModel) {
            // A signed-in player whose nickname is only whitespace also counts as having none.
            if (model.zinnyManager.playerId() != null && model.zinnyManager.nickname().isNullOrBlank()) {
                model.sendEffect(MainEffect.NoNickname)
            }
        }

        /**
         * When the stored launch time is not today: tells the screen, then stores now.
         */
        suspend fun handleFirstLaunchToday(model: MainViewModel) {
            val now = System.currentTimeMillis()
            val last = model.getLatestLaunchAppTimeUseCase()
            // Null means no launch time was ever stored. Example: with a last launch at 23:59 and
            // now at 00:01 the next day, the dates differ, so the effect is sent and now is
            // stored. Later calls on the same day then do nothing.
            if (last == null || day(last) != day(now)) {
                model.sendEffect(MainEffect.FirstLaunchToday)
                model.updateLaunchAppTimeUseCase(now)
            }
        }

        /**
         * Uses the device's default time zone, so changing the zone can change which stored time
         * counts as today.
         */
        private fun day(ms: Long) = Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate()

        /**
         * Sends the SDK's push flags to the server; failures are only logged.
         */
        suspend fun handlePushConfig(model: MainViewModel) = runCatching {
            // If playerId is null, the block returns before the use case runs, so nothing is sent.
            // The country falls back to the default locale's country when the SDK gives none.
            with(model.zinnyManager) {
                model.updatePushStateUseCase(
                    KGCPushStateLog(
                        os = "android",
                        country = countryCode() ?: Locale.getDefault().country,
                        gameAppId = appId,
                        languageCode = Locale.getDefault().language,
                        playerId = playerId() ?: return@runCatching,
                        appPushState = isEnabledPush(),
                        devicePushState = isEnableDeviceNotificationChannel(),
                    )
                )
            }
        }.onFailure { Timber.w(it) }
    }
}
