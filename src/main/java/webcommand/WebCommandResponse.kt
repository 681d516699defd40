/*
 * Sends a result code back to the calling page; the builder's default code is 200.
 */
package webcommand

import java.net.HttpURLConnection
import webrequest.WebCommandRequest

/**
 * Answers the page with the result code, through the request's web view on its own thread.
 */
class WebCommandResponse private constructor(private val request: WebCommandRequest, private val code: Int) {

    /**
     * With callback onDone and code 200, this runs onDone(200). post moves the call onto the
     * view's thread, since bridge calls arrive on another thread.
     */
    fun execute() {
        request.from.post { request.from.evaluateJavascript("${request.callback}($code)", null) }
    }

    class Builder(private val request: WebCommandRequest) {
        private var code = HttpURLConnection.HTTP_OK

        fun resultCode(code: Int) = apply { this.code = code }

        fun build() = WebCommandResponse(request, code)
    }
}
