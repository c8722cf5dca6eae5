/*
 * Controls an ad player view inside a host container. showAdView creates that view once, inserts
 * it beside the child with containerId and binds it, and the player callbacks all route to it.
 * Remote-key presses on the current ad trigger a jump, click or close action, and each handled
 * action reports a comma-joined analytics event. scheduleAds posts per-position tick tasks on a
 * main-looper handler that poll the player clock each second and start a batch once its start time
 * is reached. attach must come before showAdView, and release tears down the view, the pending
 * ticks and the base state.
 */
package app.adview;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veldato.ralnono.ad.manager.contract.data.Ad;
import com.veldato.ralnono.ad.manager.provider.bean.AdConfig;
import com.veldato.ralnono.ad.manager.ui.AdJumpActivity;
import com.veldato.ralnono.ad.manager.ui.AdPlayerView;

import app.ad.listener.AdEventTracker;
import app.ad.listener.PlayerEventListener;
import adlog.Logger;
import ad.AdManager;
import app.ad.batch.AdBatch;
import app.ad.position.AdPositionProvider;
import playback.AdPosition;
import playback.MediaSource;
import playback.PlayerSize;
import report.AdReportCenter;

public abstract class AdPlayerController extends BaseAdController {
    /**
     * Created by showAdView and nulled by release; most methods check it for null and return
     * quietly.
     */
    public AdPlayerView adPlayerView;
    /**
     * Bound to the main looper, so tick tasks run on the UI thread where they start playback on
     * adPlayerView; release drops every callback posted to it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by attach and cleared by release; showAdView and key handling need it non-null.
     */
    public ViewGroup adContainer;
    /**
     * Kept so a later scheduleAds or release can remove its pending post; it runs as a Runnable on
     * mainHandler.
     */
    public PlayTickTask middleTickTask;    // 中贴时间检测线程
    public PlayTickTask popupTickTask;     // 弹窗时间检测线程

    /**
     * Supplied in onPlayerReady; until then each tick reads position 0, so only a batch whose
     * startSeconds is 0 or less can start.
     */
    public AdPositionProvider playerClock;

    @Override
    public void setDisplayParams(int width, int height, PlayerSize playerConfig) {
        super.setDisplayParams(width, height, playerConfig);
        if (adPlayerView != null) {
            adPlayerView.onSizeChange(width, height, playerConfig);
        }
    }

    @Override
    public void attach(ViewGroup adContainer, int containerId) {
        super.attach(adContainer, containerId);
        this.adContainer = adContainer;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (adPlayerView == null) {
            return false;
        }
        Ad currentPlayAd = adPlayerView.getCurrentPlayAd();
        AdBatch currentAds = adPlayerView.getCurrentAds();
        if (currentAds == null || currentPlayAd == null || adContainer == null) {
            return false;
        }
        // Captured once before any action so every report in this call uses the same played-time
        // value.
        int currentPlayedSeconds = adPlayerView.getCurrentPlayedSeconds();
        boolean pause = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Jump is refused for ads not flagged canJump and for Popup and Pause ads, leaving the
            // key unconsumed.
            if (!currentPlayAd.canJump || currentPlayAd.adScenes == AdPosition.Popup || currentPlayAd.adScenes == AdPosition.Pause) {
                return false;
            }
            AdReportCenter.requireInstance().reportAdShow(currentPlayAd.adId);
            // App targets are opened through AdManager.openApp with jumpUrl; every other jump type
            // opens AdJumpActivity with the whole ad.
            if (currentPlayAd.jumpType == MediaSource.App) {
                AdManager.openApp(currentPlayAd.jumpUrl);
            } else {
                AdJumpActivity.launch(adContainer.getContext(), currentPlayAd);
            }
            PlayerEventListener listener = adPlayerView.getListener();
            if (listener != null) {
                // false marks a jump from the right key; the click branch passes true to the same
                // callback.
                listener.onAdJump(currentAds, adPlayerView.getCurrentPlayAdIndex(), false, this);
            }
            AdPosition adPosition = currentPlayAd.adScenes;
            // Splash ads report on the welcome page; every other position reports on the drama
            // detail page.
            String page = adPosition == AdPosition.Splash ? "welcome_page" : "drama_detail_page";

            AdConfig adConfig = findConfig(adPosition);
            String adsId = adConfig != null ? adConfig.adsId : "-1";
            // The container name prefers the config id, then the batch id, then "-1". For example,
            // no config and batchId 7 gives "7"; a config with id 3 gives "3" whatever the
            // batchId; no config and batchId -1 gives "-1".
            String containerName = (adConfig != null && adConfig.id != -1) ? String.valueOf(adConfig.id) : null;
            if (currentAds.batchId != -1) {
                containerName = containerName != null ? containerName : String.valueOf(currentAds.batchId);
            }
            containerName = containerName != null ? containerName : "-1";
            String contentId = currentAds.isCached() ? "1" : "0";
            String materialId = currentAds.getMaterialId();
            String placementId = getPlacementId();
            String elementNo = AdEventTracker.stripPrefix(placementId);
            // Thirteen comma-joined fields: the jump event puts the jump type value before the
            // container name, while the click and close events send twelve. A missing config gives
            // adsId "-1" and a null placement id is sent as "-1"; the last argument is a fixed
            // string of seven -1 values.
            AdManager.reportEvent(page, "ad_jump", String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", currentPlayAd.adId,
                    currentPlayAd.adDuration, currentPlayAd.isJumpable() ? "1" : "-1", contentId,
                    AdManager.isLoggedIn() ? "1" : "0", currentPlayedSeconds, materialId,
                    currentPlayAd.adScenes.dotValue(), adsId, placementId != null ? placementId : "-1", elementNo,
                    currentPlayAd.jumpType.value, containerName), "-1,-1,-1,-1,-1,-1,-1");
            // Returns true to mark the key as consumed.
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // On a Pause ad, center or enter closes the ad instead of clicking, the event is
            // reported as ad_close_click, and the method then returns false so the key is left
            // unconsumed.
            if (currentPlayAd.adScenes == AdPosition.Pause) {
                pause = true;
                stopAd(true);
            } else if (currentPlayAd.adScenes == AdPosition.Popup) {
                return false;
            } else {
                // Other positions count a click and notify the listener with the click flag true.
                AdManager.onAdClicked();
                PlayerEventListener listener = adPlayerView.getListener();
                if (listener != null) {
                    listener.onAdJump(currentAds, adPlayerView.getCurrentPlayAdIndex(), true, this);
                }
            }
            AdPosition adPosition = currentPlayAd.adScenes;
            String page = adPosition == AdPosition.Splash ? "welcome_page" : "drama_detail_page";

            AdConfig adConfig = findConfig(adPosition);
            String adsId = adConfig != null ? adConfig.adsId : "-1";
            String containerName = (adConfig != null && adConfig.id != -1) ? String.valueOf(adConfig.id) : null;
            if (currentAds.batchId != -1) {
                containerName = containerName != null ? containerName : String.valueOf(currentAds.batchId);
            }
            containerName = containerName != null ? containerName : "-1";
            String contentId = currentAds.isCached() ? "1" : "0";
            String materialId = currentAds.getMaterialId();
            String placementId = getPlacementId();
            String elementNo = AdEventTracker.stripPrefix(placementId);
            AdManager.reportEvent(page, pause ? "ad_close_click" : "ad_click",
                    String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", currentPlayAd.adId, currentPlayAd.adDuration,
                            currentPlayAd.isJumpable() ? "1" : "-1", contentId,
                            AdManager.isLoggedIn() ? "1" : "0", currentPlayedSeconds, materialId,
                            currentPlayAd.adScenes.dotValue(), adsId, placementId != null ? placementId : "-1", elementNo,
                            containerName), "-1,-1,-1,-1,-1,-1,-1");
            return !pause;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A Pause ad is always closed on back; Splash and other non-popup ads close only once
            // isPopupDurationReached returns true.
            if (currentPlayAd.adScenes == AdPosition.Pause) {
                stopAd(true);
            } else if (currentPlayAd.adScenes == AdPosition.Popup) {
                return false;
            } else {
                // 仅当播放器允许时才处理返回键关闭
                if (adPlayerView.isPopupDurationReached()) {
                    stopAd(true);
                } else {
                    // Before that point back is consumed for a Splash ad and left unconsumed for
                    // other positions, with nothing reported.
                    return currentPlayAd.adScenes == AdPosition.Splash;
                }
            }
            AdPosition adPosition = currentPlayAd.adScenes;
            String page = adPosition == AdPosition.Splash ? "welcome_page" : "drama_detail_page";

            AdConfig adConfig = findConfig(adPosition);
            String adsId = adConfig != null ? adConfig.adsId : "-1";
            String containerName = (adConfig != null && adConfig.id != -1) ? String.valueOf(adConfig.id) : null;
            if (currentAds.batchId != -1) {
                containerName = containerName != null ? containerName : String.valueOf(currentAds.batchId);
            }
            containerName = containerName != null ? containerName : "-1";
            String contentId = currentAds.isCached() ? "1" : "0";
            String materialId = currentAds.getMaterialId();
            String placementId = getPlacementId();
            String elementNo = AdEventTracker.stripPrefix(placementId);
            AdManager.reportEvent(page, "ad_close_click",
                    String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", currentPlayAd.adId, currentPlayAd.adDuration,
                            currentPlayAd.isJumpable() ? "1" : "-1", contentId,
                            AdManager.isLoggedIn() ? "1" : "0", currentPlayedSeconds, materialId,
                            currentPlayAd.adScenes.dotValue(), adsId, placementId != null ? placementId : "-1", elementNo,
                            containerName), "-1,-1,-1,-1,-1,-1,-1");
            // True for closed non-pause ads; a closed Pause ad returns false so the back key
            // counts as unconsumed.
            return currentPlayAd.adScenes != AdPosition.Pause;
        }
        // Any other key is left unconsumed.
        return false;
    }

    /**
     * 播放器绑定
     * @param playerClock 播放器时间轴
     */
    @Override
    public void onPlayerReady(int playerId, AdPositionProvider playerClock, PlayerEventListener listener) {
        // Keeps the clock for PlayTickTask before showAdView, so the ticks read real positions
        // once the view exists.
        this.playerClock = playerClock;
        showAdView();
    }

    /**
     * 通知广告暂停
     */
    @Override
    public void onAdPaused(PlayerEventListener listener) {
        // Each player notification here only ensures the view through showAdView; after the first
        // call, a repeat call only re-adds a detached view and rebinds the callback.
        showAdView();
    }

    /**
     * 通知广告恢复
     */
    @Override
    public void onAdResumed(PlayerEventListener listener) {
        showAdView();
    }

    /**
     * 通知广告显示
     */
    @Override
    public void onAdShown(PlayerEventListener listener) {
        showAdView();
    }

    /**
     * 通知广告隐藏
     */
    @Override
    public void onAdHidden(PlayerEventListener listener) {
        showAdView();
    }

    /**
     * 暂停播放
     */
    @Override
    public void pauseAd() {
        if (adPlayerView != null) {
            adPlayerView.pause();
        }
    }

    /**
     * 停止广告播放
     */
    @Override
    public void stopAd(boolean toCleanup) {
        // Ends playback at the current played second; the key handler relies on this to close
        // Pause ads and ads whose popup duration is reached.
        if (adPlayerView != null) {
            adPlayerView.endPlay(true, adPlayerView.getCurrentPlayedSeconds());
        }
    }

    @Override
    public void closeAd() {
        if (adPlayerView != null) {
            adPlayerView.endPlay(true, adPlayerView.getCurrentPlayedSeconds());
        }
    }

    @Override
    public boolean isAdVisible() {
        // Uses View.isShown, so it is false when the view or any ancestor is not visible or the
        // view is not attached.
        return adPlayerView != null && adPlayerView.isShown();
    }

    @Override
    public boolean isAdPlaying() {
        return adPlayerView != null && adPlayerView.isPlaying2();
    }

    /**
     * Creates the player view once, filling the container, and inserts it directly before the
     * child with containerId. If no such child exists, indexOfChild gives -1 and addView appends
     * the view at the end. A view later removed from the container is re-added at the same index,
     * and the callback is rebound on every call.
     */
    public final void showAdView() {
        if (adContainer != null) {
            View playerView = adContainer.findViewById(containerId);
            int idx = adContainer.indexOfChild(playerView);
            if (adPlayerView == null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adPlayerView = new AdPlayerView(adContainer.getContext());
                adContainer.addView(adPlayerView, idx, params);
                // A new view takes the size last given to setDisplayParams.
                adPlayerView.onSizeChange(width, height, this.playerConfig);
            }
            if (adContainer.indexOfChild(adPlayerView) == -1) {
                adContainer.addView(adPlayerView, idx);
            }
            adPlayerView.setAdCallback(this);
        } else {
            // Without a container nothing is created, and the failure is logged as an exception
            // rather than thrown.
            Logger.logException(new Exception("adContainer is null"));
        }
    }

    @Override
    public void release() {
        // The view is released before the base state is cleared and before it is detached. The
        // tick tasks and every other message on mainHandler are then dropped, so no pending tick
        // reaches the nulled view.
        if (adPlayerView != null) {
            adPlayerView.release();
        }
        super.release();
        if (adContainer != null) {
            adContainer.removeView(adPlayerView);
            adContainer = null;
            adPlayerView = null;
        }
        playerClock = null;
        if (middleTickTask != null) {
            mainHandler.removeCallbacks(middleTickTask);
            middleTickTask = null;
        }
        if (popupTickTask != null) {
            mainHandler.removeCallbacks(popupTickTask);
            popupTickTask = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    // 直接[播放]指定广告对象
    public final void playAd(AdBatch ads, PlayerEventListener listener) {
        if (adPlayerView != null) {
            adPlayerView.startPlay(ads, listener);
        } else {
            Logger.error("播放广告失败, adPlayerView为null");
        }
    }

    // 播放器时间检测：是否播放中贴/弹窗广告
    public final void scheduleAds(AdBatch middleAd, AdBatch popupAd, PlayerEventListener listener) {
        // Each valid batch gets its own PlayTickTask, posted to run at once; a null or invalid
        // batch is ignored, and when both are invalid nothing is scheduled.
        boolean hasMiddle = middleAd != null && middleAd.isValid();
        boolean hasPopup = popupAd != null && popupAd.isValid();
        if (!hasMiddle && !hasPopup) {
            Logger.error("中插和弹窗广告有误, 跳过播放. middleAd: " + middleAd + "popupAd: " + popupAd);
            return;
        }
        // A pending tick is removed before its replacement is posted so a task is never queued
        // twice. A position without a valid batch keeps its current task.
        if (hasMiddle) {
            mainHandler.removeCallbacks(middleTickTask);
            middleTickTask = new PlayTickTask(middleAd, listener);
            mainHandler.post(middleTickTask);
        }
        if (hasPopup) {
            mainHandler.removeCallbacks(popupTickTask);
            popupTickTask = new PlayTickTask(popupAd, listener);
            mainHandler.post(popupTickTask);
        }
    }

    // 播放间隔为 1s
    public class PlayTickTask implements Runnable {
        /**
         * True from the first run while the task keeps rescheduling; set back to false once the
         * batch start time has been reached.
         */
        public boolean ticking = false;
        public final AdBatch ad;
        public final PlayerEventListener listener;

        public PlayTickTask(AdBatch ad, PlayerEventListener listener) {
            this.ad = ad;
            this.listener = listener;
        }

        /**
         * Each run divides the clock value by 1000 (integer division) and compares it with the
         * batch start second. With startSeconds 30, a value of 29999 gives 29 and reposts the task
         * in 1000 ms, while 30000 gives 30 and triggers. Once triggered, the task stops
         * rescheduling even if another ad is already playing, so that batch is dropped rather than
         * retried.
         */
        @Override
        public void run() {
            ticking = true;
            int playbackPositionInSeconds = playerClock != null ? playerClock.getCurrentPosition() : 0;
            Logger.debug("PlayTickTask tick: " + playbackPositionInSeconds);
            boolean stop = false;
            if (ad != null && ad.startSeconds <= playbackPositionInSeconds / 1000) {
                if (!adPlayerView.isPlaying2()) {
                    adPlayerView.startPlay(this.ad, this.listener);
                } else {
                    Logger.error("Failed to start playing  ads because there is currently an ad playing.");
                }
                stop = true;
            }
            if (!stop) {
                mainHandler.postDelayed(this, 1000);
            } else {
                ticking = false;
                mainHandler.removeCallbacks(this);
            }
        }
    }
}
