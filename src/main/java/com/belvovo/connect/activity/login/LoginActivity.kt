/*
 * Shows the login screen: the Login and Logout buttons send intents to LoginViewModel, whose state
 * drives both navigation and the status line. Once the state reports LoggedIn, the activity opens
 * MainActivity and finishes.
 */
package com.belvovo.connect.activity.login

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.belvovo.connect.activity.main.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import status.LoginStatus

@AndroidEntryPoint(BaseActivity::class)
class LoginActivity : Hilt_LoginActivity() {
    val viewModel: LoginViewModel by viewModels()
    /**
     * Written by the effect collector and read in the Compose tree, so the status line redraws
     * when it changes.
     */
    private var signingIn by mutableStateOf(false)

    override fun setup() {
        // LoginEffect has only LaunchLogin, so every effect sets signingIn to true.
        lifecycleScope.launch { viewModel.effect.collect { signingIn = it == LoginEffect.LaunchLogin } }
        lifecycleScope.launch {
            // A StateFlow hands over its current value as soon as collection starts, so an already
            // logged-in state navigates right after setup.
            viewModel.state.collect {
                if (it.loginStatus == LoginStatus.LoggedIn) {
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    finish()
                }
            }
        }
        setContent {
            val state by viewModel.state.collectAsState()
            Column {
                Button(onClick = { viewModel.sendIntent(LoginIntent.Login(this@LoginActivity)) }) { Text("Login") }
                Button(onClick = { viewModel.sendIntent(LoginIntent.Logout(this@LoginActivity)) }) { Text("Logout") }
                val error = state.loginError
                // An error in state takes precedence over the signing-in text; with neither, the
                // line is empty.
                if (error != null) Text("Login failed: ${error.message}") else if (signingIn) Text("Signing in")
            }
        }
    }
}
