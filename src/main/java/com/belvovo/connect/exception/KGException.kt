/*
 * Sealed app errors: four wrap a cause and reuse its message, while Unknown takes only a message.
 * Because the hierarchy is sealed, a when over it can be exhaustive.
 */
package com.belvovo.connect.exception

sealed class KGException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    class RequiredLogin(cause: Throwable) : KGException(cause.message, cause)
    class NetworkError(cause: Throwable) : KGException(cause.message, cause)
    class SDKError(cause: Throwable) : KGException(cause.message, cause)
    class FailedToServiceLogin(cause: Throwable) : KGException(cause.message, cause)
    class Unknown(message: String?) : KGException(message)
}
