/*
 * Process-wide entry point for account tokens: each function forwards to one lazily built
 * AccountSessionManager backed by DefaultTokenStore, first turning Oauth responses or raw access,
 * refresh and expiry values into an AccountTokenSnapshot. Because all calls share that manager,
 * they share its lock and revision. A snapshot from snapshotSession can therefore be handed back
 * to the conditional clear, replace and restore functions. Defaults leave the last-login history
 * untouched unless the caller asks otherwise.
 */
package app.account

import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.data.rsp.Oauth

/**
 * 账号 token 门面：所有操作委托给同一个 [AccountSessionManager]，由其锁与 revision 计数保护。
 */
internal object AccountTokenService {
    /**
     * The manager is built on first use, so the store and logger are not touched until a token
     * function is called; log lines go to LogUtils under the "AccountToken" tag.
     */
    private val sessionManager by lazy {
        AccountSessionManager(DefaultTokenStore) { message -> LogUtils.d("AccountToken", message) }
    }

    fun clearSession(source: String): AccountSessionSnapshot {
        return sessionManager.clearSession(source)
    }

    /**
     * By default only the current tokens are cleared and the last-login record stays.
     */
    fun clearCurrentSession(source: String, clearMatchingHistory: Boolean = false): AccountSessionSnapshot {
        return sessionManager.clearCurrentSession(source, clearMatchingHistory)
    }

    fun clearIfMatches(
        expected: AccountSessionSnapshot,
        source: String,
        clearMatchingHistory: Boolean = false
    ): Boolean {
        // Returns only whether the clear happened; use clearIfCurrentSession when the new snapshot
        // is needed for later conditional calls.
        return sessionManager.clearIfMatches(expected, source, clearMatchingHistory)
    }

    fun clearIfCurrentSession(
        expected: AccountSessionSnapshot,
        source: String,
        clearMatchingHistory: Boolean
    ): AccountSessionSnapshot? {
        return sessionManager.clearIfCurrent(expected, source, clearMatchingHistory)
    }

    fun installOauth(oauth: Oauth, source: String): AccountSessionSnapshot {
        // Installing always advances the revision, so snapshots taken before this call no longer
        // match.
        return sessionManager.installTokens(AccountTokenSnapshot.fromOauth(oauth), source)
    }

    fun installTokens(
        accessToken: String,
        refreshToken: String,
        expiresIn: Int,
        source: String
    ): AccountSessionSnapshot {
        return sessionManager.installTokens(
            AccountTokenSnapshot(
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresIn = expiresIn
            ),
            source
        )
    }

    fun invalidateRefreshToken(refreshToken: String, source: String): Boolean {
        return sessionManager.invalidateRefreshToken(refreshToken, source)
    }

    fun isRevisionCurrent(expectedRevision: Long): Boolean {
        return sessionManager.isRevisionCurrent(expectedRevision)
    }

    fun replaceOauthIfCurrent(
        expected: AccountSessionSnapshot,
        oauth: Oauth,
        source: String,
        rotateMatchingHistory: Boolean
    ): Boolean {
        // Replacement keeps the revision, so the caller's expected snapshot still carries the
        // current revision afterwards.
        return sessionManager.replaceIfCurrent(
            expected = expected,
            replacement = AccountTokenSnapshot.fromOauth(oauth),
            source = source,
            rotateMatchingHistory = rotateMatchingHistory
        )
    }

    /**
     * Same as replaceOauthIfCurrent but built from raw values; history rotation is off unless
     * requested.
     */
    fun replaceTokensIfCurrent(
        expected: AccountSessionSnapshot,
        accessToken: String,
        refreshToken: String,
        expiresIn: Int,
        source: String,
        rotateMatchingHistory: Boolean = false
    ): Boolean {
        return sessionManager.replaceIfCurrent(
            expected = expected,
            replacement = AccountTokenSnapshot(
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresIn = expiresIn
            ),
            source = source,
            rotateMatchingHistory = rotateMatchingHistory
        )
    }

    fun restoreIfCurrent(
        installed: AccountSessionSnapshot,
        previous: AccountTokenSnapshot,
        source: String
    ): Boolean {
        return sessionManager.restoreIfCurrent(installed, previous, source)
    }

    fun restoreIfRevisionCurrent(
        expectedRevision: Long,
        previous: AccountTokenSnapshot,
        source: String
    ): AccountSessionSnapshot? {
        return sessionManager.restoreIfRevisionCurrent(expectedRevision, previous, source)
    }

    /**
     * block runs while the account lock is held, so other threads calling this service wait until
     * it returns; JVM monitors are reentrant, so the same thread can call back into the service
     * from inside block.
     */
    fun runIfRevisionCurrent(expectedRevision: Long, block: () -> Unit): Boolean {
        return sessionManager.runIfRevisionCurrent(expectedRevision, block)
    }

    fun saveLastLogin(avatar: String, phone: String, source: String): Boolean {
        return sessionManager.saveLastLogin(avatar, phone, source)
    }

    fun snapshotSession(): AccountSessionSnapshot {
        return sessionManager.snapshot()
    }

    fun currentTokens(): AccountTokenSnapshot {
        return sessionManager.currentTokens()
    }
}
