/*
 * Login outcomes; Unknown is the default status in the login and splash states.
 */
package status

enum class LoginStatus { LoggedIn, NeedLogin, Unknown }
