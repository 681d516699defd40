/*
 * Application class with Hilt injection. It plants Timber's debug tree at start, so Timber calls
 * log to Logcat.
 */
package com.belvovo.connect

import android.app.Application
import dagger.hilt.android.HiltAndroidApp
import timber.log.Timber

@HiltAndroidApp(Application::class)
class KGCApplication : Hilt_KGCApplication() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
    }
}
