/*
 * Each getter reads the resource through KGCAppContentProvider.application on every access, so the
 * text follows the current configuration.
 */
package resources

import com.belvovo.connect.R
import com.belvovo.connect.data.provider.KGCAppContentProvider

/**
 * The app's texts, read from its string resources.
 */
object Strings {
    private fun text(id: Int) = KGCAppContentProvider.application.getString(id)

    val msg_app_push_agree get() = text(R.string.msg_app_push_agree)
    val msg_app_push_withdraw get() = text(R.string.msg_app_push_withdraw)
    val msg_night_push_agree get() = text(R.string.msg_night_push_agree)
    val msg_night_push_withdraw get() = text(R.string.msg_night_push_withdraw)
}
