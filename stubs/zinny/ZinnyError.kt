// Stand-in for the platform sign-in SDK (can't be had here): its errors and login result.
package zinny

sealed class ZinnyError(message: String?) : Exception(message) {
    class Unknown(message: String?) : ZinnyError(message)
    class LoginRequired : ZinnyError("login required")
    class Network : ZinnyError("no network")
    class SdkError(message: String?) : ZinnyError(message)
    class ClientError(message: String?) : ZinnyError(message)
}

enum class LoginResult { LOGGED_IN }
