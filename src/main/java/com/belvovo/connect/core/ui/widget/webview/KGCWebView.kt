/*
 * Web view that enables JavaScript and routes page messages by command name to a fresh WebCommand,
 * which answers through the callback.
 */
package com.belvovo.connect.core.ui.widget.webview

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.belvovo.connect.core.ui.widget.webview.command.impl.KGCWebCommandActionLog
import webcommand.WebCommand
import webrequest.WebCommandRequest

/**
 * A web view whose page sends commands through one JavaScript interface:
 * connect.postMessage(command, jsonParams, callback); the answer calls callback(resultCode).
 */
@SuppressLint("SetJavaScriptEnabled")
class KGCWebView(context: Context) : WebView(context) {

    init {
        settings.javaScriptEnabled = true
        addJavascriptInterface(Bridge(), "connect")
    }

    inner class Bridge {
        /**
         * Bridge methods run on a WebView background thread, not the main thread, which is why
         * answers are posted back to the view.
         */
        @JavascriptInterface
        fun postMessage(command: String, params: String?, callback: String) {
            // An unknown command name is ignored and its callback never runs. A known one gets a
            // new command instance for every message.
            commands[command]?.invoke()?.execute(WebCommandRequest(this@KGCWebView, params, callback))
        }
    }

    companion object {
        private val commands = mapOf<String, () -> WebCommand>("actionLog" to ::KGCWebCommandActionLog)
    }
}
