/*
 * Robolectric tests of the main screen's more tab and the push reminder, built on the shared
 * helpers that sign in, click Compose nodes by text and idle the looper until a condition holds.
 * Results arrive asynchronously, so each test polls for a toast, a started activity, view-model
 * state or screen text before asserting. The last test calls the reminder use case directly to pin
 * its day arithmetic.
 */
package com.belvovo.connect

import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.belvovo.connect.activity.login.LoginActivity
import com.belvovo.connect.activity.main.MainActivity
import com.belvovo.connect.activity.main.more.MoreServiceState
import com.belvovo.connect.activity.main.more.PushConfigState
import com.belvovo.connect.core.ui.widget.webview.WebViewActivity
import com.belvovo.connect.data.local.datasource.KGCLocalAppServiceDataSourceImpl
import com.belvovo.connect.model.KGCPushRemindInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import usecase.GetIsNeedPushRemindAlarmUseCase
import zinny.ZinnyManager

@RunWith(RobolectricTestRunner::class)
class MoreTabTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each access builds a new data source, so the reads below see earlier writes only because its
     * data is kept outside the instance.
     */
    private val local get() = KGCLocalAppServiceDataSourceImpl(app)

    /**
     * The country is set on the telephony shadow before sign-in, so the tab loads that country's
     * services.
     */
    private fun moreTab(country: String = "kr"): MainActivity {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso(country)
        return signIn().get().also { it.click("MORE") }
    }

    @Test
    fun logoutAndUnregisterGoBackToLogin() {
        // Each pass signs in again, since the previous pass left the player logged out or
        // unregistered.
        for (button in listOf("Logout", "Unregister")) {
            val main = moreTab()
            main.click(button)
            idleUntil { main.nextStarted() == LoginActivity::class.java.name }
        }
        val offline = moreTab()
        // With the default network inactive, unregister must fail with a toast and start no login
        // screen.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        offline.click("Unregister")
        idleUntil { ShadowToast.getTextOfLatestToast() == "Failed: no network" }
        assertNotEquals(LoginActivity::class.java.name, offline.nextStarted())
    }

    @Test
    fun servicesOfTheUsersCountryOpenTheirPage() {
        val main = moreTab()
        idleUntil { "Notice" in main.texts() && "News of the league" in main.texts() }
        main.click("Notice")
        val page = shadowOf(main).peekNextStartedActivity()
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertTrue(page.getStringExtra(WebViewActivity.EXTRA_URL)!!.startsWith("data:text/html,"))

        val unknown = moreTab("zz")
        // Waits for the loaded state itself, because a check that "Notice" is absent would also
        // pass before loading finishes.
        idleUntil { unknown.moreServiceViewModel.state.value == MoreServiceState.Loaded(null) }
        assertFalse("Notice" in unknown.texts())
    }

    @Test
    fun togglingPushShowsTheToastAndTheNewState() {
        startProvider()
        val main = moreTab()
        main.click("Push")
        idleUntil { ShadowToast.getTextOfLatestToast() == "App push notifications are on." }
        // Push is off in a new session, so one click must turn it on and show the agree toast.
        assertEquals(PushConfigState.Loaded(true, true, false), main.pushConfigViewModel.state.value)
    }

    @Test
    fun remindAnswerIsKept() {
        val main = signIn().get()
        idleUntil { "Turn on push notifications?" in main.texts() }
        main.click("Never show")
        idleUntil { runBlocking { local.pushRemindInfo()?.neverShowRegAt } != null }
        // Moving the last launch back 86,400,000 ms, one day, makes the next main screen count as
        // the first launch today.
        runBlocking { local.updateLaunchAppAt(System.currentTimeMillis() - 86_400_000) }
        val nextDay = mainScreen().get()
        idleUntil { "First launch today" in nextDay.texts() }
        // If the reminder appeared at all, it would come after the greeting, so the test waits 300
        // ms and idles again before asserting that it is absent.
        Thread.sleep(300)
        idleUntil()
        assertFalse("Turn on push notifications?" in nextDay.texts())
    }

    @Test
    fun deviceRegisterThenFetchKeyReportsRegistered() {
        val main = moreTab()
        assertTrue("Device not registered" in main.texts())
        main.click("Register device")
        idleUntil { "Device registered" in main.texts() }
    }

    @Test
    fun pushRemindRuleAndStoredRemindMerge() = runBlocking {
        // With 30 and 7 days: no stored info reminds; never-show one day ago blocks; never-show 31
        // days ago still blocks while shown one day ago; shown 8 days ago reminds again.
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        val needRemind = GetIsNeedPushRemindAlarmUseCase(ZinnyManager(app), local)
        assertTrue(needRemind(30 * day, 7 * day))
        local.updatePushRemindInfo(KGCPushRemindInfo(neverShowRegAt = now - day))
        assertFalse(needRemind(30 * day, 7 * day))
        local.updatePushRemindInfo(KGCPushRemindInfo(neverShowRegAt = now - 31 * day, shownAt = now - day))
        assertFalse(needRemind(30 * day, 7 * day))
        local.updatePushRemindInfo(KGCPushRemindInfo(id = "2", shownAt = now - 8 * day))
        assertTrue(needRemind(30 * day, 7 * day))
        // The update with id "2" kept the earlier never-show time, so stored info is merged field
        // by field, not replaced whole.
        assertEquals(KGCPushRemindInfo("2", now - 31 * day, now - 8 * day), local.pushRemindInfo())
        // Setting the push flag in the "zinny.sdk" preferences, which ZinnyManager.isEnabledPush
        // reads, stops the reminder.
        app.getSharedPreferences("zinny.sdk", 0).edit().putBoolean("push", true).commit()
        assertFalse(needRemind(30 * day, 7 * day))
        local.updatePushRemindInfo(null)
        assertNull(local.pushRemindInfo())
    }
}
