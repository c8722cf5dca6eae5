/*
 * Reports ad lifecycle events as comma-separated strings through AdManager.report. Each callback
 * first logs its arguments and forwards them to the base listener. Two timestamps are shared
 * between callbacks. onAdPrepare sets prepareStartTime, which onAdPrepared and onAdLoadFail read.
 * onAdLoading sets loadStartTime, which onAdLoaded reads. Every report is built the same way: a
 * page name chosen by ad position, the adsId and config id taken from the position's AdConfig
 * (falling back to batchId), the video id, and its stripPrefix form.
 */
package app.ad.listener;

import android.os.SystemClock;
import android.text.TextUtils;

import com.veldato.ralnono.ad.manager.contract.data.Ad;
import com.veldato.ralnono.ad.manager.provider.bean.AdConfig;

import app.ad.batch.AdBatch;
import ad.AdManager;
import playback.AdPosition;
import app.ad.provider.AdContext;
import adlog.Logger;

/**
 * 广告信息上报
 */
public class AdEventTracker extends AdEventListenerBase {

    public AdEventTracker(PlayerEventListener listener) {
        super(listener);
    }

    /**
     * Holds SystemClock.elapsedRealtime() from the latest onAdLoading call; while it is still 0, a
     * computed duration equals the time since boot.
     */
    public long loadStartTime = 0;
    public long prepareStartTime = 0;

    @Override
    public void onAdCompleted(AdBatch aBatch, int index, int currentPlayedTime, boolean allCompleted, AdContext adProvider) {
        Logger.debug("onAdCompleted:ads=" + aBatch + ",index=" + index + ",currentPlayedTime=" + currentPlayedTime + ", allCompleted" + allCompleted + ",adProvider=" + adProvider);
        // The base listener is notified before the null check, so it also receives calls with a
        // null batch.
        super.onAdCompleted(aBatch, index, currentPlayedTime, allCompleted, adProvider);
        if (aBatch == null) {
            return;
        }
        // Both fields stay "-1" when index does not address an ad; for example, with 2 ads and
        // index 2 the bounds check fails.
        String adId = "-1";
        String needCountdown = "-1";
        if (aBatch.ads != null && !aBatch.ads.isEmpty() && aBatch.ads.size() > index && index >= 0) {
            Ad ad = aBatch.ads.get(index);
            // "1" means the ad at this index reports itself as jumpable; this is separate from the
            // batch-level skippable flag sent next to it.
            needCountdown = ad.isJumpable() ? "1" : "0";
            adId = ad.adId;
        }

        // Only AdPosition.Splash maps to welcome_page; every other position reports as
        // drama_detail_page.
        String pageName = aBatch.position == AdPosition.Splash ? "welcome_page" : "drama_detail_page";
        // adProvider is dereferenced with no null check, so callers must always pass one.
        AdConfig adConfig = adProvider.findConfig(aBatch.position);
        String adsId = adConfig != null ? adConfig.adsId : "-1";

        // 优先使用 AdConfig 的 id（长整型），若无则回退到 AdBatch 的 batchId
        String adConfigIdStr = (adConfig != null && adConfig.id != -1) ? String.valueOf(adConfig.id) : null;
        // A value of -1 counts as absent for both ids; for example, config id -1 with batchId 7
        // gives "7".
        String batchIdStr = (aBatch.batchId != -1) ? String.valueOf(aBatch.batchId) : null;
        // 若两者都不存在，则使用 "-1"（避免 null）
        String adconfigIdForLog = adConfigIdStr != null ? adConfigIdStr : (batchIdStr != null ? batchIdStr : "-1");

        String videoId = adProvider.getVideoId();
        // pid is the video id without its first six characters, or "-1".
        String pid = stripPrefix(videoId);
        // Thirteen positional fields; inserting or reordering one shifts every later column. A
        // second string of seven "-1" values is passed alongside the payload.
        AdManager.report(pageName, "ad_play", String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                adId, aBatch.batchNo, needCountdown
                , aBatch.isSkippable() ? "1" : "0"
                , AdManager.isSwitchOn() ? "1" : "0"
                , currentPlayedTime
                , allCompleted ? "1" : "0"
                , aBatch.getPlayId()
                , aBatch.position.dotValue()
                , adsId
                , videoId != null ? videoId : "-1"
                , pid
                , adconfigIdForLog),"-1,-1,-1,-1,-1,-1,-1");
    }

    @Override
    public void onAdCountDown(AdBatch aBatch, int index, int totalDuration, int totalCurrent, int indexDuration, int indexCurrent, AdContext adProvider) {
        Logger.debug("onAdCountDown:ads=" + aBatch + ",index=" + index + "totalDuration=" + totalDuration + ", totalCurrent=" + totalCurrent + ", indexDuration=" + indexDuration + ", indexCurrent=" + indexCurrent + ",adProvider=" + adProvider);
        // Countdown ticks are only logged and forwarded; no report is sent.
        super.onAdCountDown(aBatch, index, totalDuration, totalCurrent, indexDuration, indexCurrent, adProvider);
    }

    @Override
    public void onAdLoadFail(AdBatch aBatch, int index, String msg, AdContext adProvider) {
        Logger.debug("onAdLoadFail:ads=" + aBatch + ",index=" + index + "msg=" + msg + ",adProvider=" + adProvider);
        super.onAdLoadFail(aBatch, index, msg, adProvider);
        // 计算整个prepare花费的时长
        long duration = SystemClock.elapsedRealtime() - prepareStartTime;
        // The duration is taken before this guard and measured from prepareStartTime, not
        // loadStartTime.
        if (aBatch == null) {
            return;
        }
        String pageName = aBatch.position == AdPosition.Splash ? "welcome_page" : "drama_detail_page";
        AdConfig adConfig = adProvider.findConfig(aBatch.position);
        String adsId = adConfig != null ? adConfig.adsId : "-1";

        String adConfigIdStr = (adConfig != null && adConfig.id != -1) ? String.valueOf(adConfig.id) : null;
        String batchIdStr = (aBatch.batchId != -1) ? String.valueOf(aBatch.batchId) : null;
        String adconfigIdForLog = adConfigIdStr != null ? adConfigIdStr : (batchIdStr != null ? batchIdStr : "-1");

        String videoId = adProvider.getVideoId();
        String pid = stripPrefix(videoId);
        // 没有对应的广告时，以-1作为adId
        String adId = "-1";
        if (aBatch.ads != null && !aBatch.ads.isEmpty() && aBatch.ads.size() > index && index >= 0) {
            adId = aBatch.ads.get(index).adId;
        }
        // Commas are removed so the message cannot split the comma-separated payload; for example,
        // "timeout, retry" becomes "timeout retry". msg must be non-null.
        String errorMsg = msg.replace(",", "");
        AdManager.report(pageName, "ad_load_err", String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s"
                , adId
                , adsId
                , aBatch.getPlayId()
                , aBatch.position.dotValue()
                , duration
                , videoId != null ? videoId : "-1"
                , pid
                , errorMsg
                , adconfigIdForLog), "-1,-1,-1,-1,-1,-1,-1");
    }

    @Override
    public void onAdLoaded(AdBatch aBatch, int index, AdContext adProvider) {
        Logger.debug("onAdLoaded:ads=" + aBatch + ", index=" + index + ",adProvider=" + adProvider);
        super.onAdLoaded(aBatch, index, adProvider);
        // 计算从开始加载到加载完成的时长
        long duration = SystemClock.elapsedRealtime() - loadStartTime;
        // The duration here runs from the last onAdLoading call to this one.
        if (aBatch == null) {
            return;
        }
        String pageName = aBatch.position == AdPosition.Splash ? "welcome_page" : "drama_detail_page";
        AdConfig adConfig = adProvider.findConfig(aBatch.position);
        String adsId = adConfig != null ? adConfig.adsId : "-1";

        String adConfigIdStr = (adConfig != null && adConfig.id != -1) ? String.valueOf(adConfig.id) : null;
        String batchIdStr = (aBatch.batchId != -1) ? String.valueOf(aBatch.batchId) : null;
        String adconfigIdForLog = adConfigIdStr != null ? adConfigIdStr : (batchIdStr != null ? batchIdStr : "-1");

        String videoId = adProvider.getVideoId();
        String pid = stripPrefix(videoId);
        // Joins every adId in list order; for example, ads a, b and c give "a_b_c", and an empty
        // or null list gives an empty string. index is not used by this report.
        StringBuilder combinedAdId = new StringBuilder();
        if (aBatch.ads != null && !aBatch.ads.isEmpty()) {
            // 拼接 ads 中全部 adId，使用下划线连接（保留原始顺序）
            for (int i = 0; i < aBatch.ads.size(); i++) {
                combinedAdId.append(aBatch.ads.get(i).adId);
                if (i != aBatch.ads.size() - 1) {
                    combinedAdId.append("_");
                }
            }
        }

        // Eight fields; the duration comes after pid here, unlike the load-error and load-time
        // reports.
        AdManager.report(pageName, "ad_sdk_get", String.format("%s,%s,%s,%s,%s,%s,%s,%s"
                , combinedAdId
                , adsId
                , aBatch.getPlayId()
                , aBatch.position.dotValue()
                , videoId != null ? videoId : "-1"
                , pid
                , duration
                , adconfigIdForLog), "-1,-1,-1,-1,-1,-1,-1");
    }

    @Override
    public void onAdLoading(AdBatch aBatch, int index, AdContext adProvider) {
        Logger.debug("onAdLoading:ads=" + aBatch + ", index=" + index + ",adProvider=" + adProvider);
        super.onAdLoading(aBatch, index, adProvider);
        // The timer restarts before the null check, so a null batch still resets it.
        loadStartTime = SystemClock.elapsedRealtime();
        if (aBatch == null) {
            return;
        }
        String pageName = aBatch.position == AdPosition.Splash ? "welcome_page" : "drama_detail_page";
        AdConfig adConfig = adProvider.findConfig(aBatch.position);
        String adsId = adConfig != null ? adConfig.adsId : "-1";

        String adConfigIdStr = (adConfig != null && adConfig.id != -1) ? String.valueOf(adConfig.id) : null;
        String batchIdStr = (aBatch.batchId != -1) ? String.valueOf(aBatch.batchId) : null;
        String adconfigIdForLog = adConfigIdStr != null ? adConfigIdStr : (batchIdStr != null ? batchIdStr : "-1");

        String videoId = adProvider.getVideoId();
        String pid = stripPrefix(videoId);
        // Six fields, with no ad id and no duration.
        AdManager.report(pageName, "ad_sdk_send", String.format("%s,%s,%s,%s,%s,%s"
                , adsId
                , aBatch.getPlayId()
                , aBatch.position.dotValue()
                , videoId != null ? videoId : "-1"
                , pid
                , adconfigIdForLog), "-1,-1,-1,-1,-1,-1,-1");
    }

    @Override
    public void onAdPrepare(AdBatch aBatch, int index, boolean isPreload, AdContext adProvider) {
        Logger.debug("onAdPrepare:ads=" + aBatch + ", index=" + index + ",adProvider=" + adProvider);
        super.onAdPrepare(aBatch, index, isPreload, adProvider);
        // This timestamp is the start point for both onAdPrepared and onAdLoadFail.
        prepareStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onAdPrepared(AdBatch aBatch, int index, boolean isPreload, AdContext adProvider) {
        Logger.debug("onAdPrepared:ads=" + aBatch + ", index=" + index + ",adProvider=" + adProvider);
        super.onAdPrepared(aBatch, index, isPreload, adProvider);
        // 计算整个prepare花费的时长
        long duration = SystemClock.elapsedRealtime() - prepareStartTime;
        if (aBatch == null) {
            return;
        }
        String adIdForReport = "-1";
        String needCountdown = "-1";
        if (aBatch.ads != null && !aBatch.ads.isEmpty() && aBatch.ads.size() > index && index >= 0) {
            Ad ad = aBatch.ads.get(index);
            needCountdown = ad.isJumpable() ? "1" : "0";
            adIdForReport = ad.adId;
        }
        String pageName = aBatch.position == AdPosition.Splash ? "welcome_page" : "drama_detail_page";
        AdConfig adConfig = adProvider.findConfig(aBatch.position);
        String adsId = adConfig != null ? adConfig.adsId : "-1";
        // Fixed at "0", so the switch field in ad_show is "1" or "0", the same as in ad_play.
        String needSkip = "0";

        String adConfigIdStr = (adConfig != null && adConfig.id != -1) ? String.valueOf(adConfig.id) : null;
        String batchIdStr = (aBatch.batchId != -1) ? String.valueOf(aBatch.batchId) : null;
        String adconfigIdForLog = adConfigIdStr != null ? adConfigIdStr : (batchIdStr != null ? batchIdStr : "-1");

        String videoId = adProvider.getVideoId();
        String pid = stripPrefix(videoId);
        // One callback sends two reports: ad_load_time with the prepare duration, then ad_show.
        AdManager.report(pageName, "ad_load_time", String.format("%s,%s,%s,%s,%s,%s,%s,%s"
                , adIdForReport
                , adsId
                , aBatch.getPlayId()
                , aBatch.position.dotValue()
                , duration
                , videoId == null ? "-1" : videoId
                , pid
                , adconfigIdForLog), "-1,-1,-1,-1,-1,-1,-1");
        // Eleven fields: the ad_play layout without the played time and completion flag.
        AdManager.report(pageName, "ad_show", String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                adIdForReport, aBatch.batchNo, needCountdown
                , aBatch.isSkippable() ? "1" : "0"
                , AdManager.isSwitchOn() ? "1" : needSkip
                , aBatch.getPlayId()
                , aBatch.position.dotValue()
                , adsId
                , videoId == null ? "-1" : videoId
                , pid
                , adconfigIdForLog), "-1,-1,-1,-1,-1,-1,-1");
    }

    /**
     * Needs more than five characters, yet it drops six. "abcdef123" gives "123", "abcdef" gives
     * an empty string, and null, empty or "abc" give "-1".
     */
    public static String stripPrefix(String videoId) {
        if (!TextUtils.isEmpty(videoId) && videoId.length() > 5) {
            return videoId.substring(6);
        } else {
            return "-1";
        }
    }
}
