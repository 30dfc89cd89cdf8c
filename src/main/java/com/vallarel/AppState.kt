/*
 * Keeps one process-wide user access level, which is LOGGED_OFF until setUserState derives it from
 * the login and subscription flags.
 */
package com.vallarel

object AppState{
    var userState: UserState = UserState.LOGGED_OFF
    init {
        println("Singleton class invoked.")
    }

    fun setUserState(isLoggedIn: Boolean, isSubscribed: Boolean) {
        // Login is checked first, so isLoggedIn false gives LOGGED_OFF even when isSubscribed is
        // true.
        userState =
            when {
                !isLoggedIn -> {
                    UserState.LOGGED_OFF
                }
                !isSubscribed -> {
                    UserState.UNSUBSCRIBED
                }
                else -> {
                    UserState.FULL_ACCESS
                }
            }
    }
}
