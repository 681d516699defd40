/*
 * Checks the application class, the provider, the string resources and the Hilt entry point. It
 * then follows the launcher activity to the screen it routes to and saves a screenshot of that
 * screen.
 */
package com.belvovo.connect

import android.app.Activity
import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import com.belvovo.connect.data.provider.KGCAppContentProvider
import dagger.hilt.android.EntryPointAccessors
import entrypoint.ZinnyService
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import resources.Strings

/** The start: Robolectric, as the host, creates the app and launches the manifest's launcher activity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun appStartsAsTheHostStartsIt() {
        startProvider()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is KGCApplication)
        assertSame(app, KGCAppContentProvider.application)
        assertEquals("App push notifications are on.", Strings.msg_app_push_agree)
        assertNotNull(EntryPointAccessors.fromApplication(app, ZinnyService::class.java).zinnyLogger)

        // The launcher is taken from the manifest's launch intent rather than named in code, so a
        // changed launcher is still followed.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        idleUntil { splash.nextStarted() != null }
        // A fresh user is routed to login, which is built here because Robolectric does not start
        // the peeked activity.
        val next = Class.forName(splash.nextStarted()!!) as Class<Activity>
        val screen = Robolectric.buildActivity(next).setup().get()
        idleUntil()
        assertTrue(screen.texts().toString(), "Login" in screen.texts())
        // The class's native graphics mode makes drawToBitmap render real pixels. The path is
        // relative to the working directory, and PNG ignores the quality of 100.
        File("target/screenshot.png").outputStream().use {
            screen.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
