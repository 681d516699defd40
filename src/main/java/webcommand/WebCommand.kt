/*
 * Base of page commands: execute handles a request, and respond answers it with a result code.
 */
package webcommand

import webrequest.WebCommandRequest

abstract class WebCommand {
    abstract fun execute(data: WebCommandRequest)

    fun respond(data: WebCommandRequest, code: Int) =
        WebCommandResponse.Builder(data).resultCode(code).build().execute()
}
