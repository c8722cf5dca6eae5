/*
 * Holds the access token, refresh token and expiry as one value compared by all three fields;
 * fromOauth copies the matching Oauth fields unchanged.
 */
package app.account

import com.veldato.ralnono.data.rsp.Oauth

internal data class AccountTokenSnapshot(
    val accessToken: String,
    val refreshToken: String,
    val expiresIn: Int
) {
    companion object {
        fun fromOauth(oauth: Oauth): AccountTokenSnapshot = AccountTokenSnapshot(
            accessToken = oauth.accessToken,
            refreshToken = oauth.refreshToken,
            expiresIn = oauth.expiresIn
        )
    }
}
