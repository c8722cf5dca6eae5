/*
 * Counts playback errors across the process. Once ERROR_LIMIT errors arrive, it tells every
 * registered callback to run its strategy. A later buffering update that advances by at least
 * BUFFERING_PROGRESS_THRESHOLD cancels the strategy. The singleton guards its count, flag, list
 * and map with its own lock but invokes callbacks outside that lock, on a copy of the list, so a
 * callback may register or unregister without breaking the iteration. While the strategy is
 * active, further errors are not counted.
 */
package com.veldato.players.palyer.core.utils;

import com.veldato.players.palyer.core.interfaces.PlaybackErrorCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackErrorManager {
    private static PlaybackErrorManager instance;  // 单例实例
    private int errorCount = 0;  // 错误计数器
    public static int ERROR_LIMIT = 3;  // 错误次数限制
    private final List<PlaybackErrorCallback> callbacks = new ArrayList<>();  // 回调列表
    private boolean strategyExecuted = false;  // 策略是否已执行
    public static int BUFFERING_PROGRESS_THRESHOLD = 1; // 缓冲进度阈值
    private final Map<String, Integer> bufferingProgressMap = new HashMap<>();  // 缓存进度记录

    /**
     * Created lazily on the first call; synchronized so two threads cannot each create an
     * instance.
     */
    public static synchronized PlaybackErrorManager getInstance() {
        if (instance == null) {
            instance = new PlaybackErrorManager();
        }
        return instance;
    }

    private PlaybackErrorManager() {
    }

    /**
     * Callbacks already present (by equals) are skipped, so each callback is notified once per
     * event.
     */
    public synchronized void registerCallback(PlaybackErrorCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unregisterCallback(PlaybackErrorCallback callback) {
        callbacks.remove(callback);
    }

    private synchronized List<PlaybackErrorCallback> callbackSnapshot() {
        return new ArrayList<>(callbacks);
    }

    private void executeStrategy() {
        for (PlaybackErrorCallback callback : callbackSnapshot()) {
            if (callback != null) {
                callback.onStrategyExecute();
            }
        }
    }

    private void cancelStrategy() {
        for (PlaybackErrorCallback callback : callbackSnapshot()) {
            if (callback != null) {
                callback.onStrategyCanceled();
            }
        }
    }

    /**
     * Clears only the count; an active strategy stays active.
     */
    public synchronized void resetErrorCount() {
        errorCount = 0;
    }

    /**
     * The what and extra values are not used. With a limit of 3, the third error sets
     * strategyExecuted, resets the count to 0 and returns true; later errors return false until
     * buffering cancels the strategy.
     */
    public boolean onError(int what, int extra) {
        boolean shouldExecute = false;
        synchronized (this) {
            if (!strategyExecuted) {
                errorCount++;
                if (errorCount >= ERROR_LIMIT) {
                    strategyExecuted = true;
                    errorCount = 0;
                    shouldExecute = true;
                }
            }
        }
        if (shouldExecute) {
            executeStrategy();
        }
        return shouldExecute;
    }

    /**
     * Tracks progress per data source. An unseen source starts at -1, so a first update of 0
     * already gives a difference of 1, which at threshold 1 cancels an active strategy.
     */
    public void onBufferingUpdate(String dataSource, int percent) {
        boolean shouldCancel = false;
        synchronized (this) {
            // 获取当前视频的前一个缓存进度
            Integer previousProgress = bufferingProgressMap.get(dataSource);
            if (previousProgress == null) {
                previousProgress = -1; // 初始值设为 -1
            }

            if (strategyExecuted) {
                // 计算缓存进度的变化量
                int progressDiff = percent - previousProgress;
                if (progressDiff >= BUFFERING_PROGRESS_THRESHOLD) {
                    strategyExecuted = false;
                    errorCount = 0;
                    shouldCancel = true;
                }
            }

            // 更新最新的缓存进度
            bufferingProgressMap.put(dataSource, percent);
        }
        if (shouldCancel) {
            cancelStrategy();
        }
    }
}
