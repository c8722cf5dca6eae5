/*
 * Hands the host to DnsLookupUtil.resolveAndLog and does nothing else.
 */
package com.veldato.ralnono.business.player

import app.dns2.DnsLookupUtil

internal fun ReportHostLog(host: String) {
    DnsLookupUtil.resolveAndLog(host)
}
