/*
 * A user's access level, by which the paywall picks its buttons.
 */
package com.vallarel

enum class UserState {
    LOGGED_OFF,
    UNSUBSCRIBED,
    FULL_ACCESS
}
