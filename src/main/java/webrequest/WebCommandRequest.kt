package webrequest

import android.webkit.WebView

/**
 * A page's command: the web view it came from, its JSON params and the page function that takes the answer.
 */
class WebCommandRequest(val from: WebView, val params: String?, val callback: String)
