/*
 * Immutable value holding an account's avatar, phone number and refresh token.
 */
package app.account

data class LastLoginAccountSnapshot(
    val avatar: String,
    val phone: String,
    val refreshToken: String
)
