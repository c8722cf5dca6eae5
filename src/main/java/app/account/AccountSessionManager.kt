/*
 * Guards the account's stored tokens and last-login record with one lock and a revision counter
 * that most token-changing operations advance. Callers take an AccountSessionSnapshot, work
 * outside the lock, then pass the snapshot back to a conditional method (clearIfCurrent,
 * replaceIfCurrent, restoreIfCurrent) that applies its change only if the revision and the stored
 * tokens still both match. restoreIfRevisionCurrent and runIfRevisionCurrent compare the revision
 * alone. Clear, install, replace, restore and save attempts are logged through the injected
 * logger, with tokens passed through TokenLogRedactor.
 */
package app.account

/**
 * 账号会话管理：storage 读写与 revision 自增在同一把锁内完成。
 */
internal class AccountSessionManager(
    private val storage: AccountStorage,
    private val logger: (String) -> Unit
) {
    /**
     * All public methods except installTokensUnlocked synchronize on this lock, so a snapshot's
     * tokens and revision are read together and cannot come from different moments.
     */
    private val lock = Any()
    /**
     * Starts at 0 for each manager instance; it lives only in memory and is not persisted with the
     * tokens.
     */
    private var revision: Long = 0

    fun snapshot(): AccountSessionSnapshot = synchronized(lock) {
        AccountSessionSnapshot(storage.loadTokens(), revision)
    }

    fun currentTokens(): AccountTokenSnapshot = synchronized(lock) {
        storage.loadTokens()
    }

    fun isRevisionCurrent(expectedRevision: Long): Boolean = synchronized(lock) {
        this.revision == expectedRevision
    }

    /**
     * 在同一把账号锁内确认 revision 未变化后执行 [block]。
     */
    fun runIfRevisionCurrent(expectedRevision: Long, block: () -> Unit): Boolean = synchronized(lock) {
        // The revision check and block run under one lock hold, so no other method on this manager
        // can change the revision between them.
        if (revision != expectedRevision) return@synchronized false
        block()
        true
    }

    fun clearSession(source: String): AccountSessionSnapshot = synchronized(lock) {
        val previous = storage.loadTokens()
        storage.clearAllTokens()
        // Bumping the revision makes every snapshot taken before this clear fail isCurrent, even
        // if the same tokens are installed again later.
        revision = revision.nextSessionRevision()
        logAction(source, "clear_access", true, previous)
        // Storage is reloaded rather than assumed empty, so the snapshot shows whatever the store
        // reports after clearing.
        AccountSessionSnapshot(storage.loadTokens(), revision)
    }

    fun clearCurrentSession(source: String, clearMatchingHistory: Boolean): AccountSessionSnapshot = synchronized(lock) {
        val previous = storage.loadTokens()
        storage.clearAccessToken()
        revision = revision.nextSessionRevision()
        // The last-login record is removed only if it holds the refresh token that was current
        // before the clear; a blank refresh token skips this so empty values never match.
        if (clearMatchingHistory && previous.refreshToken.isNotBlank()) {
            storage.loadAccount()
                ?.takeIf { it.refreshToken == previous.refreshToken }
                ?.let { storage.clearAccount() }
        }
        logAction(source, "clear_current", true, previous)
        AccountSessionSnapshot(storage.loadTokens(), revision)
    }

    fun clearIfMatches(
        expected: AccountSessionSnapshot,
        source: String,
        clearMatchingHistory: Boolean
    ): Boolean = clearIfCurrent(expected, source, clearMatchingHistory) != null

    /**
     * 仅在 token 与 revision 完整匹配时清空当前会话。
     * 成功时返回新的快照；不匹配时返回 null。
     */
    fun clearIfCurrent(
        expected: AccountSessionSnapshot,
        source: String,
        clearMatchingHistory: Boolean
    ): AccountSessionSnapshot? = synchronized(lock) {
        // Example: a caller holds (tokens A, revision 3); another thread clears and reinstalls A,
        // so revision becomes 5. The tokens are equal but the revision differs, so this returns
        // null and nothing is cleared.
        if (!isCurrent(expected)) {
            logAction(source, "clear_if_current", false, expected.tokens)
            return@synchronized null
        }

        storage.clearAccessToken()
        revision = revision.nextSessionRevision()
        if (clearMatchingHistory && expected.tokens.refreshToken.isNotBlank()) {
            storage.loadAccount()
                ?.takeIf { it.refreshToken == expected.tokens.refreshToken }
                ?.let { storage.clearAccount() }
        }
        logAction(source, "clear_if_current", true, expected.tokens)
        AccountSessionSnapshot(storage.loadTokens(), revision)
    }

    fun installTokens(tokens: AccountTokenSnapshot, source: String): AccountSessionSnapshot = synchronized(lock) {
        installTokensUnlocked(tokens, source)
    }

    /**
     * 调用方必须已经持有 [lock]。
     */
    fun installTokensUnlocked(tokens: AccountTokenSnapshot, source: String): AccountSessionSnapshot {
        storage.saveTokens(tokens)
        // The revision advances even when the new tokens equal the old ones, so older snapshots
        // stop matching.
        revision = revision.nextSessionRevision()
        logAction(source, "install", true, tokens)
        return AccountSessionSnapshot(tokens, revision)
    }

    /**
     * 只有当前 refresh token（或上次登录记录中的 refresh token）等于给定值时才清理。
     */
    fun invalidateRefreshToken(refreshToken: String, source: String): Boolean = synchronized(lock) {
        // A blank argument returns false without touching storage, so it cannot match an empty
        // stored token or history record.
        if (refreshToken.isBlank()) {
            logger("token_state source=$source action=invalidate_refresh applied=false refresh=empty")
            return@synchronized false
        }

        var applied = false
        // The two checks are independent: current tokens and the last-login record are each
        // cleared if they hold this refresh token, and applied becomes true if either one matched.
        if (storage.loadTokens().refreshToken == refreshToken) {
            storage.clearAccessToken()
            revision = revision.nextSessionRevision()
            applied = true
        }
        storage.loadAccount()
            ?.takeIf { it.refreshToken == refreshToken }
            ?.let {
                storage.clearAccount()
                applied = true
            }

        logger("token_state source=$source action=invalidate_refresh applied=$applied refresh=${TokenLogRedactor.redact(refreshToken)}")
        applied
    }

    /**
     * 仅在完整会话匹配时替换 token；rotateMatchingHistory 时同步更新匹配的上次登录记录。
     */
    fun replaceIfCurrent(
        expected: AccountSessionSnapshot,
        replacement: AccountTokenSnapshot,
        source: String,
        rotateMatchingHistory: Boolean
    ): Boolean = synchronized(lock) {
        if (!isCurrent(expected)) {
            logAction(source, "replace_if_current", false, expected.tokens)
            return@synchronized false
        }

        // Unlike the other mutations, the revision is not advanced here; afterwards snapshot()
        // returns the replacement tokens with the same revision the caller passed in.
        storage.saveTokens(replacement)
        if (rotateMatchingHistory) {
            storage.loadAccount()
                ?.takeIf { it.refreshToken == expected.tokens.refreshToken }
                ?.let { storage.saveAccount(it.copy(refreshToken = replacement.refreshToken)) }
        }
        logAction(source, "replace_if_current", true, replacement)
        true
    }

    fun restoreIfCurrent(
        installed: AccountSessionSnapshot,
        previous: AccountTokenSnapshot,
        source: String
    ): Boolean = synchronized(lock) {
        if (!isCurrent(installed)) {
            logAction(source, "restore_if_current", false, installed.tokens)
            return@synchronized false
        }

        storage.saveTokens(previous)
        revision = revision.nextSessionRevision()
        logAction(source, "restore_if_current", true, previous)
        true
    }

    fun restoreIfRevisionCurrent(
        expectedRevision: Long,
        previous: AccountTokenSnapshot,
        source: String
    ): AccountSessionSnapshot? = synchronized(lock) {
        // Only the revision is compared, so a token change that kept the revision, such as
        // replaceIfCurrent, does not block this restore.
        if (revision != expectedRevision) {
            // On rejection the currently stored tokens are logged, not the ones that would have
            // been restored.
            logAction(source, "restore_if_revision_current", false, storage.loadTokens())
            return@synchronized null
        }

        storage.saveTokens(previous)
        revision = revision.nextSessionRevision()
        logAction(source, "restore_if_revision_current", true, previous)
        AccountSessionSnapshot(previous, revision)
    }

    /**
     * 只有当前存在 refresh token 时才保存“上次登录账号”，并记录该 refresh token。
     */
    fun saveLastLogin(avatar: String, phone: String, source: String): Boolean = synchronized(lock) {
        val tokens = storage.loadTokens()
        // The last-login record needs a refresh token to link it to a session, so a blank one
        // means nothing is saved.
        if (tokens.refreshToken.isBlank()) {
            logAction(source, "save_last_login", false, tokens)
            return@synchronized false
        }
        storage.saveAccount(LastLoginAccountSnapshot(avatar, phone, tokens.refreshToken))
        logAction(source, "save_last_login", true, tokens)
        true
    }

    /**
     * Called only from methods that already hold the lock; both parts must match.
     */
    private fun isCurrent(expected: AccountSessionSnapshot): Boolean =
        revision == expected.revision && storage.loadTokens() == expected.tokens

    private fun logAction(
        source: String,
        action: String,
        applied: Boolean,
        tokens: AccountTokenSnapshot
    ) {
        logger(
            "token_state source=$source action=$action applied=$applied " +
                "access=${TokenLogRedactor.redact(tokens.accessToken)} " +
                "refresh=${TokenLogRedactor.redact(tokens.refreshToken)}"
        )
    }

    /**
     * Example: 5 becomes 6, while Long.MAX_VALUE wraps to 0 instead of overflowing to
     * Long.MIN_VALUE.
     */
    private fun Long.nextSessionRevision(): Long = if (this == Long.MAX_VALUE) 0 else this + 1
}
