/*
 * Checks the web screen's JavaScript bridge, registered as "connect": an actionLog message with
 * valid JSON is logged and answered with 200, and invalid JSON is answered with 400 and not
 * logged.
 */
package com.belvovo.connect

import android.content.Intent
import com.belvovo.connect.core.ui.widget.webview.KGCWebView
import com.belvovo.connect.core.ui.widget.webview.WebViewActivity
import dagger.hilt.android.EntryPointAccessors
import entrypoint.ZinnyService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebScreenTest {
    @Test
    fun actionLogIsLoggedAndAnswered() {
        val page = Intent().putExtra(WebViewActivity.EXTRA_URL, "data:text/html,<p>page</p>")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get().webView
        // This is read through the app's entry point, so it is the same logger the bridge writes
        // to.
        val logs = EntryPointAccessors.fromApplication(web.context, ZinnyService::class.java).zinnyLogger.logs
        val bridge = shadowOf(web).getJavascriptInterface("connect") as KGCWebView.Bridge

        bridge.postMessage("actionLog", """{"page":"notice","count":2}""", "answer")
        idleUntil { shadowOf(web).lastEvaluatedJavascript != null }
        assertEquals("answer(200)", shadowOf(web).lastEvaluatedJavascript)
        // The JSON number 2 comes back as a Double, hence 2.0.
        assertEquals(listOf(mapOf("page" to "notice", "count" to 2.0)), logs.toList())

        bridge.postMessage("actionLog", "not json", "answer")
        // Waits for the 400 answer itself, since the last evaluated script still reads
        // "answer(200)".
        idleUntil { shadowOf(web).lastEvaluatedJavascript == "answer(400)" }
        assertEquals(1, logs.size)
    }
}
