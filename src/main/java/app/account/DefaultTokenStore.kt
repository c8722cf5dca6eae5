/*
 * Persists account credentials through SpUtils key-value storage and serves them through the
 * AccountStorage interface. Tokens live under three keys (accessToken, refreshToken, expiresIn),
 * and the remembered login profile lives under last_login_user_info as a LastUserInfo parcelable.
 * Every write or removal is followed by sync() and a debug log line, and any token in that line is
 * first passed through TokenLogRedactor.redact.
 */
package app.account

import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.business.home.user.login.LastUserInfo

internal object DefaultTokenStore : AccountStorage {
    override fun loadTokens(): AccountTokenSnapshot {
        return SpUtils.run {
            AccountTokenSnapshot(
                accessToken = getString("accessToken"),
                refreshToken = getString("refreshToken"),
                expiresIn = getInt("expiresIn")
            )
        }
    }

    /**
     * The refresh token is written and synced as its own batch before the expiry and access token.
     * If the process stops between the two sync() calls, storage holds the new refresh token
     * alongside the previous access token and expiry.
     */
    override fun saveTokens(tokens: AccountTokenSnapshot) {
        SpUtils.run {
            put("refreshToken", tokens.refreshToken)
            sync()
            LogUtils.d(
                "AccountToken",
                "token_persist phase=refresh_sync_completed refresh=" + TokenLogRedactor.redact(tokens.refreshToken)
            )
            put("expiresIn", tokens.expiresIn)
            put("accessToken", tokens.accessToken)
            sync()
            LogUtils.d(
                "AccountToken",
                "token_persist phase=session_sync_completed access=" + TokenLogRedactor.redact(tokens.accessToken) +
                    " refresh=" + TokenLogRedactor.redact(tokens.refreshToken)
            )
        }
    }

    override fun clearAllTokens() {
        SpUtils.run {
            removeKey("accessToken")
            removeKey("refreshToken")
            removeKey("expiresIn")
            sync()
            LogUtils.d("AccountToken", "token_persist phase=session_clear_sync_completed")
        }
    }

    /**
     * Removes only the access token, leaving the refresh token and expiry stored.
     */
    override fun clearAccessToken() {
        SpUtils.run {
            removeKey("accessToken")
            sync()
            LogUtils.d("AccountToken", "token_persist phase=access_clear_sync_completed")
        }
    }

    override fun loadAccount(): LastLoginAccountSnapshot? {
        // Returns null when getParcelable returns null for the key; otherwise copies avatar, phone
        // and refresh token into a new snapshot.
        return SpUtils.getParcelable("last_login_user_info", LastUserInfo::class.java)?.run {
            LastLoginAccountSnapshot(
                avatar = avatar,
                phone = phone,
                refreshToken = refreshToken
            )
        }
    }

    override fun saveAccount(account: LastLoginAccountSnapshot) {
        // Skips the write, sync and log when the stored snapshot already equals the new one, which
        // costs a storage read on every call.
        if (loadAccount() == account) {
            return
        }
        SpUtils.run {
            put(
                "last_login_user_info",
                LastUserInfo(account.avatar, account.phone, account.refreshToken)
            )
            sync()
            LogUtils.d(
                "AccountToken",
                "token_persist phase=history_sync_completed refresh=" + TokenLogRedactor.redact(account.refreshToken)
            )
        }
    }

    override fun clearAccount() {
        SpUtils.run {
            removeKey("last_login_user_info")
            sync()
            LogUtils.d("AccountToken", "token_persist phase=history_clear_sync_completed")
        }
    }
}
