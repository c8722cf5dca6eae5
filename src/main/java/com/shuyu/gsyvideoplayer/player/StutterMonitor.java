/*
 * Watches for frozen video by polling the player's position on the main looper. start posts a
 * heartbeat Runnable that runs every checkIntervalMs. Each round compares the current position
 * with the one saved in the previous round and calls onVideoFreeze when the player says it is
 * playing but the position advanced less than freezeThresholdMs. onInfo, fed from the player's
 * info callbacks, pauses the check during buffering and forwards decode-lag events to onDecodeLag.
 * The state fields are shared by the heartbeat, start, stop and onInfo without locking.
 */
package com.shuyu.gsyvideoplayer.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.veldato.common.utilcode.util.ToastUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 卡顿检测，支持 IMediaPlayer 接口，兼容系统MediaPlayer
 */
public class StutterMonitor {
    /**
     * Minimum gap between toasts; freezes inside the gap still reach the listener.
     */
    private static final long TOAST_MIN_INTERVAL_MS = 30_000L;
    private final IMediaPlayer mediaPlayer;
    private final OnStutterListener listener;
    /**
     * Main looper, so the heartbeat and its player calls run on the UI thread whichever thread
     * calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept at 500 when the constructor or setter is given zero or a negative value.
     */
    private int freezeThresholdMs = 500; // 认为冻结的最小位移阈值 ms
    private boolean enableLog = false;
    private boolean enableToast = false;

    // 状态机变量
    private boolean firstCheck = true;
    private long lastPosition = 0;
    private boolean monitoring = false;
    /**
     * Set and cleared by onInfo; while true the heartbeat only re-anchors the position.
     */
    private boolean buffering = false;
    private long lastToastMs = 0;

    /**
     * Serves both as the polling period and as the value passed to onVideoFreeze.
     */
    private int checkIntervalMs = 1000;

    public StutterMonitor(IMediaPlayer player, OnStutterListener listener,
                          boolean enableLog, boolean enableToast, int freezeThresholdMs) {
        this.mediaPlayer = player;
        this.listener = listener;
        this.enableLog = enableLog;
        this.enableToast = enableToast;
        if (freezeThresholdMs > 0) {
            this.freezeThresholdMs = freezeThresholdMs;
        }
    }

    /**
     * Returns 0 for a null player or any exception. After a real position this gives a negative
     * delta, which the heartbeat treats as a seek and re-anchors.
     */
    private long safePosition() {
        try {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        } catch (Exception ignored) {
            return 0;
        }
    }

    // 主要心跳循环
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            if (!monitoring || mediaPlayer == null || listener == null) return;
            try {
                boolean playing = mediaPlayer.isPlaying();
                // Re-anchoring while paused or buffering makes resumed playback start with a fresh
                // baseline round instead of comparing against a stale position.
                if (!playing || buffering) {
                    // 未播放或缓冲阶段不判卡顿
                    lastPosition = safePosition();
                    firstCheck = true;
                } else {
                    long pos = safePosition();
                    long delta = pos - lastPosition;
                    long threshold = firstCheck ? 0 : freezeThresholdMs;
                    if (delta < 0) {
                        // 回退/seek 情况，本轮只重置
                        if (enableLog) Debuger.printfLog("StutterMonitor rollback detected delta=" + delta);
                        lastPosition = pos;
                        firstCheck = true; // seek 重新起算
                    } else {
                        // The first playing round only records a baseline, so a freeze needs at
                        // least two consecutive playing rounds.
                        if (firstCheck) {
                            lastPosition = pos;
                            firstCheck = false;
                        } else {
                            // With threshold 500, a move from 10000 to 10300 gives delta 300 and
                            // counts as a freeze, while a move to 10900 does not. isPlaying is
                            // checked again so a pause since the first check is not reported.
                            if (delta < threshold && mediaPlayer.isPlaying()) {
                                if (enableLog) Debuger.printfError("StutterMonitor freeze detected delta=" + delta + " lastPosition=" + lastPosition + " current=" + pos);
                                listener.onVideoFreeze(checkIntervalMs);
                                if (enableToast) {
                                    long now = SystemClock.elapsedRealtime();
                                    // lastToastMs starts at 0 and elapsedRealtime counts from
                                    // boot, so the first toast is shown unless the device booted
                                    // less than 30 s ago.
                                    if (now - lastToastMs >= TOAST_MIN_INTERVAL_MS) {
                                        lastToastMs = now;
                                        ToastUtils.showShort("播放异常，如果出现卡顿请切换播放器或在意见反馈中联系客服");
                                    }
                                }
                            }
                            lastPosition = pos; // 前进或卡顿都更新 lastPosition
                        }
                    }
                }
            } catch (Exception ignored) {}

            // Rescheduled even after an exception in the round above; the loop ends once stop
            // clears monitoring.
            if (monitoring) {
                handler.postDelayed(this, checkIntervalMs);
            }
        }
    };

    /**
     * onInfo 从播放器回调进来，用于缓冲状态更新与解码滞后等事件。
     */
    public void onInfo(int what, int extra) {
        // MEDIA_INFO_BUFFERING_START / MEDIA_INFO_BUFFERING_END / 视频解码滞后
        if (listener == null) return;
        // Does nothing when there is no listener, so buffering is then never tracked.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // 系统的 MEDIA_INFO_BUFFERING_START 常量为 701
                if (enableLog) Debuger.printfLog("StutterMonitor buffering start");
                buffering = true;
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (enableLog) Debuger.printfLog("StutterMonitor buffering end");
                buffering = false;
                // 缓冲结束后重新锚定位置，防误判
                lastPosition = safePosition();
                break;
            // Matched as a raw code; extra goes to the listener unchanged.
            case 700: // 视频解码滞后
                if (enableLog) Debuger.printfError("StutterMonitor onDecodeLag what=" + what + " extra=" + extra);
                listener.onDecodeLag(extra);
                break;
            // 若后续需要其他状态可添加更多分支
        }
    }

    /**
     * A second start while running is ignored; the first check comes one interval after the call.
     */
    public void start() {
        if (monitoring) return;
        monitoring = true;
        firstCheck = true;
        lastPosition = safePosition();
        handler.postDelayed(heartbeat, checkIntervalMs);
    }

    public void stop() {
        monitoring = false;
        // Removing the pending callback ends the loop even if a round is queued; the buffering
        // flag keeps its value.
        handler.removeCallbacks(heartbeat);
        firstCheck = true;
    }

    public void setCheckIntervalMs(int checkIntervalMs) {
        // Zero or negative values are ignored; a new value applies from the next reschedule.
        if (checkIntervalMs > 0) this.checkIntervalMs = checkIntervalMs;
    }


    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public void setEnableToast(boolean enableToast) {
        this.enableToast = enableToast;
    }

    /**
     * 设置卡顿判定的位置推进阈值（毫秒）。
     * @param freezeThresholdMs 例如 500 表示一个检测周期内播放位置前进不足 500ms 视为冻结。
     */
    public void setFreezeThresholdMs(int freezeThresholdMs) {
        if (freezeThresholdMs > 0) this.freezeThresholdMs = freezeThresholdMs;
    }
}
