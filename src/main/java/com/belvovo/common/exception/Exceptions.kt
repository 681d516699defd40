/*
 * Two plain exceptions with fixed messages and no cause.
 */
package com.belvovo.common.exception

class UnauthenticatedException : Exception("unauthenticated")

class NotImplementException : Exception("not implemented")
