/*
 * Reports a load failure by logging a DNS lookup of the host when it is non-empty, triggering a
 * log upload tagged sdk_error, and recording a vod_load_err event.
 */
package com.veldato.ralnono.business.player

import app.dns2.DnsLookupUtil
import app.diagnostics.AutoLogUploader
import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

internal fun logLoadError(host: String?, label: String?) {
    if (!host.isNullOrEmpty()) {
        DnsLookupUtil.resolveAndLog(host)
    }
    AutoLogUploader.triggerUpload("sdk_error")
    MddLogApi.eventDot(MainApplicationLike.application(), "drama_detail_page", "vod_load_err", label, LogDataUtil.defaultValue())
}
