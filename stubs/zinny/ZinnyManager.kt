// Stand-in for the platform sign-in SDK (can't be had here). It keeps the session, push flags, device key
// and options in its own SharedPreferences; a login makes a new player, and it needs the network.
package zinny

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class ZinnyManager(private val context: Context) {
    private val prefs = context.getSharedPreferences("zinny.sdk", Context.MODE_PRIVATE)
    private val playerId = MutableStateFlow(prefs.getString("player", null))

    val loggedInState: Flow<Boolean> = playerId.map { it != null }

    private fun requireNetwork() {
        context.getSystemService(ConnectivityManager::class.java)!!.activeNetwork ?: throw ZinnyError.Network()
    }

    private fun requirePlayer(): String = playerId.value ?: throw ZinnyError.LoginRequired()

    private fun requireActivity(activity: Activity?): Activity =
        activity ?: throw ZinnyError.ClientError("an Activity is needed")

    suspend fun start(activity: Activity): LoginResult {
        requireNetwork()
        requirePlayer()
        return LoginResult.LOGGED_IN
    }

    suspend fun login(activity: Activity?) {
        check(!requireActivity(activity).isFinishing) { "Activity is finishing" }
        requireNetwork()
        setPlayer(UUID.randomUUID().toString())
    }

    suspend fun logout(activity: Activity?, silent: Boolean = false) {
        requireActivity(activity)
        setPlayer(null)
    }

    suspend fun unregister(activity: Activity?, silent: Boolean) {
        requireActivity(activity)
        requireNetwork()
        prefs.edit().clear().commit()
        playerId.value = null
    }

    private fun setPlayer(id: String?) {
        prefs.edit().putString("player", id).commit()
        playerId.value = id
    }

    fun playerId(): String? = playerId.value

    fun nickname(): String? = prefs.getString("nickname", null)

    val appId: String get() = context.packageName

    fun countryCode(): String? =
        context.getSystemService(TelephonyManager::class.java)!!.networkCountryIso.uppercase().ifEmpty { null }

    fun appOption(key: String): String? = prefs.getString("option.$key", null)

    fun isEnableDeviceNotificationChannel(): Boolean =
        context.getSystemService(NotificationManager::class.java)!!.areNotificationsEnabled()

    fun isEnabledPush(): Boolean = prefs.getBoolean("push", false)

    fun isEnabledNightPush(): Boolean = prefs.getBoolean("push.night", false)

    suspend fun enablePush(enable: Boolean) = setFlag("push", enable)

    suspend fun enableNightPush(enable: Boolean) = setFlag("push.night", enable)

    private fun setFlag(key: String, enable: Boolean) {
        requireNetwork()
        requirePlayer()
        prefs.edit().putBoolean(key, enable).commit()
    }

    suspend fun registerDevice(context: Context) {
        requireNetwork()
        requirePlayer()
        prefs.edit().putString("device.key", UUID.randomUUID().toString()).commit()
    }

    suspend fun getSecurityAccessKey(context: Context): String? = prefs.getString("device.key", null)
}
