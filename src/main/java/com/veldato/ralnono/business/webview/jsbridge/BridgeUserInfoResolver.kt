/*
 * Returns a copy of the user profile for a session revision, or null once that revision stops
 * being current. Lookup tries the cache, then the last verified profile for that same revision,
 * then fetchUserInfo, rechecking cancellation and session after it.
 */
package com.veldato.ralnono.business.webview.jsbridge

import kotlinx.coroutines.ensureActive
import com.veldato.ralnono.data.rsp.UserInfoRsp
import kotlin.coroutines.coroutineContext

internal class BridgeUserInfoResolver(
    private val cachedUserInfo: (Long) -> UserInfoRsp?,
    private val isCurrentSession: (Long) -> Boolean,
    private val fetchUserInfo: suspend () -> UserInfoRsp?,
) {

    private var verifiedProfile: Pair<Long, UserInfoRsp>? = null

    suspend fun resolve(revision: Long): UserInfoRsp? {
        coroutineContext.ensureActive()

        if (!isCurrentSession(revision)) {
            return null
        }

        cachedUserInfo(revision)?.let { return it.copy() }
        verifiedProfile?.takeIf { it.first == revision }?.second?.let { return it.copy() }

        val profile = fetchUserInfo()
        coroutineContext.ensureActive()
        // The session may have changed during the fetch, so a stale result is dropped rather than
        // cached.
        if (!isCurrentSession(revision)) {
            return null
        }
        if (profile == null || profile.accountId.isBlank()) {
            return null
        }

        verifiedProfile = revision to profile.copy()
        return profile.copy()
    }
}
