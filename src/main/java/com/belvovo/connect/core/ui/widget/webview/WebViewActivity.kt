/*
 * Activity that shows a KGCWebView and loads the url extra.
 */
package com.belvovo.connect.core.ui.widget.webview

import base.BaseActivity

/**
 * Shows the page of the url extra in a KGCWebView.
 */
class WebViewActivity : BaseActivity() {
    lateinit var webView: KGCWebView

    override fun setup() {
        webView = KGCWebView(this)
        setContentView(webView)
        // Without a url extra the view stays blank.
        intent.getStringExtra(EXTRA_URL)?.let(webView::loadUrl)
    }

    companion object {
        const val EXTRA_URL = "url"
    }
}
