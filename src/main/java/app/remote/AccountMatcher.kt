/*
 * Reports whether a session is logged in under the exact, non-blank account id being requested.
 */
@file:JvmName("AccountMatcher")

package app.remote

fun isSameLoggedInAccount(isLoggedIn: Boolean, currentAccountId: String?, requestedAccountId: String): Boolean {
    return isLoggedIn &&
        !currentAccountId.isNullOrBlank() &&
        currentAccountId == requestedAccountId
}
