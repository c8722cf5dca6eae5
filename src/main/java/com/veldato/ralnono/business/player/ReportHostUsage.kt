/*
 * Same body as ReportHostLog: the host goes straight to DnsLookupUtil.resolveAndLog.
 */
package com.veldato.ralnono.business.player

import app.dns2.DnsLookupUtil

internal fun ReportHostUsage(host: String) {
    DnsLookupUtil.resolveAndLog(host)
}
