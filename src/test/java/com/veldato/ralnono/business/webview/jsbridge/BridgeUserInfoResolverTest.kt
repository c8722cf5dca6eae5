/*
 * Tests BridgeUserInfoResolver with plain lambdas and no Android runtime. The first lambda
 * supplies a cached profile, the second checks the session id, and the third fetches and is
 * counted. A fetched profile is kept after one fetch. A failed session check or a blank account id
 * gives null, and a cached profile wins over a fetch.
 */
package com.veldato.ralnono.business.webview.jsbridge

import com.veldato.ralnono.data.rsp.UserInfoRsp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The H5 bridge's GET_USER_INFO profile rules: session check, cache first, fetched profile verified once. */
class BridgeUserInfoResolverTest {

    /**
     * Only the account id varies between profiles; every other constructor value is fixed.
     */
    private fun user(id: String) = UserInfoRsp(id, null, 0L, null, null, null, "u", "", 0, 0, null)

    @Test
    fun fetchesOnceThenServesVerifiedProfile() = runBlocking {
        var fetches = 0
        val resolver = BridgeUserInfoResolver({ null }, { it == 7L }) { fetches++; user("42") }
        assertEquals("42", resolver.resolve(7L)?.accountId)
        assertEquals("42", resolver.resolve(7L)?.accountId)
        assertEquals(1, fetches)
    }

    @Test
    fun staleSessionOrBlankAccountGivesNull() = runBlocking {
        var fetches = 0
        assertNull(BridgeUserInfoResolver({ user("1") }, { false }) { fetches++; user("1") }.resolve(3L))
        assertEquals(0, fetches)
        assertNull(BridgeUserInfoResolver({ null }, { true }) { user("") }.resolve(3L))
    }

    @Test
    fun cachedProfileWinsOverFetch() = runBlocking {
        val resolver = BridgeUserInfoResolver({ user("cached") }, { true }) { user("fetched") }
        assertEquals("cached", resolver.resolve(1L)?.accountId)
    }
}
