/*
 * Finds the Activity behind a context.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * An Application context is a ContextWrapper whose base is not one, so the search ends in null.
 */
object ActivityHelper {
    /**
     * The Activity behind the context, unwrapping ContextWrappers; null if there is none.
     */
    fun getActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> getActivity(context.baseContext)
        else -> null
    }
}
