/*
 * Runs the main screen: a tab row with badges, notes, an optional push prompt and, for the MORE
 * tab, the More section. Six view models feed it. Their effects and the app-wide BadgeEvents are
 * collected in setup before the screen sends its three start intents. Collected values land in
 * snapshot state that the Compose tree reads. The badge map has two writers, BadgeEvents and
 * MainViewModel's TabBadgeCleared, so a tab's label follows whichever came last. Resume starts the
 * view model's badge checker and pause stops it, and a NeedLogin state sends the user to
 * LoginActivity.
 */
package com.belvovo.connect.activity.main

import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.belvovo.connect.activity.login.LoginActivity
import com.belvovo.connect.activity.login.LoginViewModel
import com.belvovo.connect.activity.main.more.DeviceRegisterIntent
import com.belvovo.connect.activity.main.more.DeviceRegisterState
import com.belvovo.connect.activity.main.more.DeviceRegisterViewModel
import com.belvovo.connect.activity.main.more.MoreServiceIntent
import com.belvovo.connect.activity.main.more.MoreServiceState
import com.belvovo.connect.activity.main.more.MoreServiceViewModel
import com.belvovo.connect.activity.main.more.PushConfigEffect
import com.belvovo.connect.activity.main.more.PushConfigIntent
import com.belvovo.connect.activity.main.more.PushConfigState
import com.belvovo.connect.activity.main.more.PushConfigViewModel
import com.belvovo.connect.activity.main.more.UserProfileIntent
import com.belvovo.connect.activity.main.more.UserProfileViewModel
import com.belvovo.connect.activity.main.more.devel.CustomSchemeTestActivity
import com.belvovo.connect.core.ui.widget.webview.WebViewActivity
import com.belvovo.connect.model.KGCPushRemindInfo
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import badge.BadgeEvent
import badge.BadgeState
import badge.BadgeType
import badge.BadgeEvents
import status.LoginStatus

@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity() {
    val viewModel: MainViewModel by viewModels()
    val loginViewModel: LoginViewModel by viewModels()
    val pushConfigViewModel: PushConfigViewModel by viewModels()
    val userProfileViewModel: UserProfileViewModel by viewModels()
    val moreServiceViewModel: MoreServiceViewModel by viewModels()
    val deviceRegisterViewModel: DeviceRegisterViewModel by viewModels()

    /**
     * Snapshot map read by the tab row, so every put or remove redraws the labels. A tab without
     * an entry shows its bare name.
     */
    private val badges = mutableStateMapOf<MainTab, BadgeState>()
    /**
     * Notes from view-model effects. They are only ever appended here and are shown above the tabs
     * in arrival order.
     */
    private val notes = mutableStateListOf<String>()
    private var selected by mutableStateOf(MainTab.HOME)
    /**
     * Set by the ShowRemind effect and cleared by updateRemind, which both buttons of the prompt
     * call.
     */
    private var showRemind by mutableStateOf(false)

    override fun setup() {
        // BadgeEvents keeps no replay, so this collector has to be subscribed before badges are
        // sent. Events sent while it is not collecting never reach the map.
        lifecycleScope.launch {
            BadgeEvents.events.collect {
                when (it) {
                    is BadgeEvent.Show -> badges[it.tab] = it.state
                    is BadgeEvent.Hide -> badges.remove(it.tab)
                }
            }
        }
        lifecycleScope.launch {
            viewModel.effect.collect {
                // Each main effect either clears a badge or appends a note. The first launch of a
                // day also asks PushConfigViewModel whether to show the remind prompt.
                when (it) {
                    is MainEffect.TabBadgeCleared -> badges.remove(it.tab)
                    MainEffect.NoNickname -> notes += "Set your nickname"
                    MainEffect.FirstLaunchToday -> {
                        notes += "First launch today"
                        // The prompt appears only if PushConfigViewModel answers with ShowRemind.
                        pushConfigViewModel.sendIntent(PushConfigIntent.RequestRemind)
                    }
                }
            }
        }
        lifecycleScope.launch {
            pushConfigViewModel.effect.collect {
                when (it) {
                    is PushConfigEffect.Toast -> Toast.makeText(this@MainActivity, it.message, Toast.LENGTH_SHORT).show()
                    PushConfigEffect.ShowRemind -> showRemind = true
                }
            }
        }
        lifecycleScope.launch {
            userProfileViewModel.effect.collect {
                // Every effect from this view model is shown as a failure, with its message read
                // from it as a Throwable.
                Toast.makeText(this@MainActivity, "Failed: ${(it as Throwable).message}", Toast.LENGTH_SHORT).show()
            }
        }
        lifecycleScope.launch {
            loginViewModel.state.collect {
                // A logged-out state leaves the screen as soon as it arrives. finish keeps
                // MainActivity off the back stack.
                if (it.loginStatus == LoginStatus.NeedLogin) open(LoginActivity::class.java, finish = true)
            }
        }
        // The effect collectors above are launched first. These intents are then sent in this
        // order: nickname check, first launch check, push config.
        viewModel.sendIntent(MainIntent.CheckNickname)
        viewModel.sendIntent(MainIntent.FirstLaunchToday)
        viewModel.sendIntent(MainIntent.PushConfig)
        setContent {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                if (showRemind) Remind()
                notes.forEach { Text(it) }
                Row {
                    // values() keeps declaration order: HOME, RINK, ALARM, MORE. For example, a
                    // TEXT badge with text N on HOME gives the label HOME [N], and a DOT badge on
                    // ALARM gives ALARM [•].
                    MainTab.values().forEach { tab ->
                        val badge = badges[tab]?.let { if (it.type == BadgeType.TEXT) " [${it.text}]" else " [•]" }
                        // Equal weights share the row width among the four tabs.
                        Button(onClick = { select(tab) }, Modifier.weight(1f), contentPadding = PaddingValues(2.dp)) {
                            Text(tab.name + badge.orEmpty())
                        }
                    }
                }
                // The More section exists only while MORE is selected, so its state collectors
                // stop when another tab is chosen.
                if (selected == MainTab.MORE) More()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the badge checker on every resume. The pause below stops it, so it polls only
        // while the screen is in front.
        lifecycleScope.launch { viewModel.startMainTabBadgeInfoChecker() }
    }

    override fun onPause() {
        super.onPause()
        lifecycleScope.launch { viewModel.stopMainTabBadgeInfoChecker() }
    }

    /**
     * Each selection clears the tab's badge through the view model. A MORE selection also reloads
     * the service list and fetches the device key again, even if MORE was already selected.
     */
    private fun select(tab: MainTab) {
        selected = tab
        viewModel.sendIntent(MainIntent.ClearTabBadge(tab))
        if (tab == MainTab.MORE) {
            moreServiceViewModel.sendIntent(MoreServiceIntent.Load)
            deviceRegisterViewModel.sendIntent(DeviceRegisterIntent.FetchKey(this))
        }
    }

    private fun open(activity: Class<*>, finish: Boolean = false, url: String? = null) {
        // The url extra is added even when null; WebViewActivity then reads null and loads
        // nothing.
        startActivity(Intent(this, activity).putExtra(WebViewActivity.EXTRA_URL, url))
        if (finish) finish()
    }

    private fun updateRemind(info: KGCPushRemindInfo) {
        // Hides the prompt at once, whatever the view model then does with the info.
        showRemind = false
        pushConfigViewModel.sendIntent(PushConfigIntent.UpdateRemind(info))
    }

    @Composable
    private fun Remind() = Column {
        Text("Turn on push notifications?")
        Row {
            // Close records only shownAt, which GetIsNeedPushRemindAlarmUseCase checks against
            // intervalMs. Never show records neverShowRegAt, which it checks against neverShowMs.
            Button(onClick = { updateRemind(KGCPushRemindInfo(shownAt = System.currentTimeMillis())) }) { Text("Close") }
            Button(onClick = { updateRemind(KGCPushRemindInfo(neverShowRegAt = System.currentTimeMillis())) }) {
                Text("Never show")
            }
        }
    }

    @Composable
    private fun More() = Column {
        // collectAsState redraws the section on each state change of these three view models.
        val push by pushConfigViewModel.state.collectAsState()
        val device by deviceRegisterViewModel.state.collectAsState()
        val services by moreServiceViewModel.state.collectAsState()
        Row {
            Button(onClick = { userProfileViewModel.sendIntent(UserProfileIntent.Logout(this@MainActivity)) }) {
                Text("Logout")
            }
            Button(onClick = { userProfileViewModel.sendIntent(UserProfileIntent.Unregister(this@MainActivity)) }) {
                Text("Unregister")
            }
        }
        (push as? PushConfigState.Loaded)?.let {
            // The push controls appear only once PushConfigState is Loaded.
            Text("Device notifications " + if (it.deviceChannel) "on" else "off")
            // The toggle sends the wanted value. The switch shown changes only when a new Loaded
            // state arrives.
            Toggle("Push", it.push) { on -> pushConfigViewModel.sendIntent(PushConfigIntent.TogglePush(on)) }
            Toggle("Night push", it.nightPush) { on -> pushConfigViewModel.sendIntent(PushConfigIntent.ToggleNightPush(on)) }
        }
        // Status is the only DeviceRegisterState, so the cast always holds.
        Text(if ((device as DeviceRegisterState.Status).registered) "Device registered" else "Device not registered")
        // Register and FetchKey are sent in this order within one click. Whether the fetch sees
        // the new registration depends on DeviceRegisterViewModel.
        Button(onClick = {
            deviceRegisterViewModel.sendIntent(DeviceRegisterIntent.Register(this@MainActivity))
            deviceRegisterViewModel.sendIntent(DeviceRegisterIntent.FetchKey(this@MainActivity))
        }) { Text("Register device") }
        (services as? MoreServiceState.Loaded)?.info?.services.orEmpty().forEach {
            // Each service opens its contentUrl in WebViewActivity. An Idle state, or a Loaded
            // state with null info, shows no service buttons.
            Button(onClick = { open(WebViewActivity::class.java, url = it.contentUrl) }) {
                Column {
                    Text(it.label.orEmpty())
                    Text(it.description.orEmpty())
                }
            }
        }
        Button(onClick = { open(CustomSchemeTestActivity::class.java) }) { Text("Custom scheme test") }
    }

    /**
     * The whole row handles the toggle. The Switch gets a null callback, so it only shows the
     * value and a tap is not handled twice.
     */
    @Composable
    private fun Toggle(label: String, on: Boolean, onChange: (Boolean) -> Unit) =
        Row(Modifier.toggleable(on, onValueChange = onChange)) {
            Text(label)
            Switch(on, null)
        }
}
