/*
 * Holds small private actions that pass diagnostics to helper objects: DNS lookup and logging of a
 * host, log uploads tagged with a reason string, loading recorder info into a view model, and
 * event dots under the "drama_detail_page" page name. loadErrorReportAction combines all three
 * diagnostic steps for one load error.
 */
package com.veldato.ralnono.business.player

import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import app.dns2.DnsLookupUtil
import app.diagnostics.AutoLogUploader
import record.RecorderInfoViewModel

class FullScreenVideoDetailActivity {
    private fun networkStuckReportAction() {
        AutoLogUploader.triggerUpload("network_stuck")
    }

    private fun hostCheckAction(host: String) {
        DnsLookupUtil.resolveAndLog(host)
    }

    private fun recorderEpisodeAction(vm: RecorderInfoViewModel, episode: String) {
        vm.loadRecorderInfo(episode)
    }

    private fun viewLimitEventAction(ep: String) {
        MddLogApi.eventDot(MainApplicationLike.application(), "drama_detail_page", "vod_view_limit", ep, LogDataUtil.defaultValue())
    }

    private fun loadErrorReportAction(url: String?, ep: String) {
        // A null or empty url skips only the lookup. The log upload and the event dot still run.
        if (!url.isNullOrEmpty()) {
            DnsLookupUtil.resolveAndLog(url)
        }
        AutoLogUploader.triggerUpload("sdk_error")
        MddLogApi.eventDot(MainApplicationLike.application(), "drama_detail_page", "vod_load_err", ep, LogDataUtil.defaultValue())
    }

    private fun hostCheckRetryAction(host: String) {
        DnsLookupUtil.resolveAndLog(host)
    }
}
