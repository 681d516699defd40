/*
 * Parses the request's JSON params into a map and writes them as an action log on the IO
 * dispatcher. If parsing fails it answers 400 right away. Otherwise the OK response is sent from
 * the job's completion handler, so the web caller hears back only after the write has finished.
 */
package com.belvovo.connect.core.ui.widget.webview.command.impl

import actionlog.ActionLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.EntryPointAccessors
import entrypoint.ZinnyService
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import webcommand.WebCommand
import webcommand.WebCommandResponse
import webrequest.WebCommandRequest

class KGCWebCommandActionLog: WebCommand() {

    override fun execute(data: WebCommandRequest) {
        // The entry point is resolved lazily from the application context, so the lookup happens
        // only when the coroutine first reads the logger.
        val zinny by lazy {
            EntryPointAccessors.fromApplication(data.from.context.applicationContext, ZinnyService::class.java)
        }

        val zinnyLogger by lazy {
            zinny.zinnyLogger
        }

        val gson = Gson()
        val type = object: TypeToken<Map<String, Any>>() {}.type

        // Any exception thrown while parsing or copying the map becomes null, which leads to the
        // 400 branch.
        val params = runCatching {
            gson.fromJson<Map<String, Any>>(data.params, type)
                .toMutableMap()
        }.getOrNull()

        if (params != null) {
            CoroutineScope(Dispatchers.IO).launch {
                runCatching {
                    zinnyLogger.writeActionLog(params)
                }.onFailure {
                    Timber.d(it)
                }
            }.invokeOnCompletion {
                // Answers OK once logging is done, whether or not it succeeded
                WebCommandResponse.Builder(data)
                    .resultCode(HttpURLConnection.HTTP_OK)
                    .build()
                    .execute()
            }
        } else {
            respond(data, HttpURLConnection.HTTP_BAD_REQUEST)
        }
    }
}
