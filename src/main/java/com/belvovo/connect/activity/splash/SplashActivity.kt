/*
 * Runs app start: asks for missing permissions, then sends Start and waits for the view model's
 * effect to open login or main. Meanwhile it shows an error text if the state holds one.
 */
package com.belvovo.connect.activity.splash

import android.Manifest
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.belvovo.connect.activity.login.LoginActivity
import com.belvovo.connect.activity.main.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class SplashActivity : Hilt_SplashActivity() {
    val viewModel: SplashViewModel by viewModels()

    override fun setup() {
        askPermissionsOnce()
        lifecycleScope.launch {
            viewModel.effect.collect {
                when (it) {
                    SplashSideEffect.NavigateToLogin -> open(LoginActivity::class.java)
                    SplashSideEffect.NavigateToMain -> open(MainActivity::class.java)
                    // Initialize needs no screen change.
                    SplashSideEffect.Initialize -> Unit
                }
            }
        }
        viewModel.sendIntent(SplashViewIntent.Start(this))
        setContent {
            val state by viewModel.state.collectAsState()
            Text(state.error?.let { "Failed to start: ${it.message}" } ?: "Starting")
        }
    }

    /**
     * Finishing keeps the splash screen off the back stack.
     */
    private fun open(activity: Class<*>) {
        startActivity(Intent(this, activity))
        finish()
    }

    /**
     * Each permission is marked as checked as soon as it is added, before the user answers. Later
     * launches then skip it for as long as the view model reports it as checked.
     */
    private fun askPermissionsOnce() {
        val permissions = mutableListOf<String>()
        if (viewModel.isNeedNotificationPermission(this)) {
            permissions += Manifest.permission.POST_NOTIFICATIONS
            viewModel.updateCheckedNotificationPermission(this)
        }
        if (viewModel.isNeedAccessNetworkPermission(this)) {
            permissions += Manifest.permission.ACCESS_NETWORK_STATE
            viewModel.updateCheckedAccessNetworkPermission(this)
        }
        // Nothing is requested when neither check adds a permission.
        if (permissions.isNotEmpty()) requestPermissions(permissions.toTypedArray(), 1)
    }
}
