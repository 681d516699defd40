// Stand-in for the sign-in SDK's action logger (can't be had here): keeps each log in memory.
package actionlog

import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

class ActionLogger {
    val logs = CopyOnWriteArrayList<Map<String, Any>>()

    fun writeActionLog(params: Map<String, Any>) {
        Timber.d("action log: $params")
        logs += params
    }
}
