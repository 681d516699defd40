/*
 * Loads the "more" service items for a country code and publishes them as Loaded. Load starts a
 * coroutine on Dispatchers.IO. The state starts as Idle.
 */
package com.belvovo.connect.activity.main.more

import usecase.GetMoreServiceItemsUseCase
import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import zinny.ZinnyManager
import com.belvovo.connect.model.KGCMoreServiceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * 더보기
 */
@HiltViewModel
class MoreServiceViewModel @Inject constructor(
    private val zinnyManager: ZinnyManager,
    private val getMoreServiceItemsUseCase: GetMoreServiceItemsUseCase,
) : BaseViewModel<MoreServiceIntent, MoreServiceState, Any>() {

    override fun initialState(): () -> MoreServiceState = { MoreServiceState.Idle }

    /**
     * For example, if ZinnyManager gives no country code and the device locale is ko_KR, the
     * request uses "KR".
     */
    private suspend fun requestMoreServiceItem() : KGCMoreServiceInfo? {
        val countryCode = zinnyManager.countryCode() ?: Locale.getDefault().country
        // runCatching turns any failure into null, so a failed request still ends as Loaded(null)
        // and there is no separate error state.
        return runCatching {
            getMoreServiceItemsUseCase(countryCode)
        }.getOrNull()
    }

    override fun processIntent(viewIntent: MoreServiceIntent): MoreServiceState? {
        when (viewIntent) {

            is MoreServiceIntent.Load -> {
                // This new scope is separate from viewModelScope.
                CoroutineScope(Dispatchers.IO).launch {
                    setState(MoreServiceState.Loaded(requestMoreServiceItem()))
                }
            }

        }
        // This returns before loading finishes, and the result arrives later through setState.
        return super.processIntent(viewIntent)
    }
}
