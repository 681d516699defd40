/*
 * Robolectric tests of where the splash screen routes a player and how start and login failures
 * surface in the splash and login view models. Each splash is built fresh and idled, so its start
 * check has run before the assertions.
 */
package com.belvovo.connect

import android.Manifest
import android.net.ConnectivityManager
import com.belvovo.connect.activity.login.LoginActivity
import com.belvovo.connect.activity.login.LoginIntent
import com.belvovo.connect.activity.main.MainActivity
import com.belvovo.connect.activity.splash.SplashActivity
import com.belvovo.connect.activity.splash.SplashViewIntent
import com.belvovo.connect.exception.KGException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import status.LoginStatus
import zinny.ZinnyError

@RunWith(RobolectricTestRunner::class)
class SplashLoginTest {
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idleUntil() }

    @Test
    fun freshUserIsRoutedToLogin() = assertEquals(LoginActivity::class.java.name, splash().nextStarted())

    @Test
    fun loginSignsInAndMovesOn() {
        signIn()
    }

    @Test
    fun signedInUserIsRoutedToMain() {
        signIn()
        // signIn stored a player, so the next splash's start succeeds and routes to main.
        assertEquals(MainActivity::class.java.name, splash().nextStarted())
    }

    @Test
    fun permissionChecksAreAskedOnce() {
        // Both permissions go in one request, and a second splash in the same test requests
        // nothing, so the asking is remembered between launches.
        val asked = shadowOf(splash()).lastRequestedPermission.requestedPermissions.toList()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_NETWORK_STATE), asked)
        assertNull(shadowOf(splash()).lastRequestedPermission)
    }

    @Test
    fun startAndLoginErrorsAreMapped() {
        val app = RuntimeEnvironment.getApplication()
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Offline, start fails on the network before the missing player is checked, so the error
        // is NetworkError, not RequiredLogin.
        network.setDefaultNetworkActive(false)
        val offline = splash()
        assertTrue(offline.viewModel.state.value.error is KGException.NetworkError)
        assertEquals(LoginStatus.Unknown, offline.viewModel.state.value.loginStatus)
        assertNull(offline.nextStarted())
        assertTrue(offline.texts().toString(), "Failed to start: no network" in offline.texts())

        network.setDefaultNetworkActive(true)
        val fresh = splash()
        assertTrue(fresh.viewModel.state.value.error is KGException.RequiredLogin)
        assertEquals(LoginStatus.NeedLogin, fresh.viewModel.state.value.loginStatus)

        // Starting again with the application instead of the screen is expected to map to Unknown.
        fresh.viewModel.sendIntent(SplashViewIntent.Start(app))
        idleUntil()
        assertTrue(fresh.viewModel.state.value.error is KGException.Unknown)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The login screen is finished first, so login fails its finishing check; the test expects
        // that failure wrapped as ZinnyError.Unknown with the same message.
        login.finish()
        login.viewModel.sendIntent(LoginIntent.Login(login))
        idleUntil()
        val error = login.viewModel.state.value.loginError
        assertTrue(error is ZinnyError.Unknown && error.message == "Activity is finishing")
    }
}
