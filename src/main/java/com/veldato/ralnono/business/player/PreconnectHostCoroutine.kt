package com.veldato.ralnono.business.player

import app.dns2.DnsLookupUtil

/**
 * 对传入的主机名做 DNS 解析。此协程不返回结果。
 */
class PreconnectHostCoroutine(
    private val host: String
) {
    /**
     * 协程执行入口
     *
     * - 以传入的 host 调用 [DnsLookupUtil.resolveAndLog]
     */
    suspend operator fun invoke() {
        // Resolves the host only, and no result is returned to the caller.
        DnsLookupUtil.resolveAndLog(host)
    }
}
