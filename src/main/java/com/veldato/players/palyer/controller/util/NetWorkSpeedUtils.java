/*
 * Samples this app's received-byte counter on the main looper every second after
 * startShowNetSpeed. It turns the difference since the previous sample into a KB/s or MB/s text
 * and posts it to the target handler until stopSpeed or release.
 */
package com.veldato.players.palyer.controller.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Locale;

/**
 * Measures this app's download speed once a second (TrafficStats) and sends it to the handler as
 * message 100 with the text, e.g. "512 KB/s".
 */
public class NetWorkSpeedUtils {
    public static final int MSG_NET_SPEED = 100;
    private static final long INTERVAL_MS = 1000L;

    private final Context context;
    private Handler target;
    private final Handler timer = new Handler(Looper.getMainLooper());
    private long lastTotalRxBytes;
    private long lastTimeStamp;
    private boolean running;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            showNetSpeed();
            timer.postDelayed(this, INTERVAL_MS);
        }
    };

    public NetWorkSpeedUtils(Context context, Handler handler) {
        this.context = context;
        this.target = handler;
    }

    public void startShowNetSpeed() {
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        running = true;
        // Removing a pending task first keeps a second start from running two sampling chains; the
        // first sample comes one second after the baseline taken above.
        timer.removeCallbacks(task);
        timer.postDelayed(task, INTERVAL_MS);
    }

    public void stopSpeed() {
        running = false;
        timer.removeCallbacks(task);
    }

    public void release() {
        stopSpeed();
        target = null;
    }

    private long getTotalRxBytes() {
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        // Without per-app counters the value is 0, so every sample reports "0 KB/s".
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // The elapsed time is at least 1 ms to avoid division by zero, and a counter that went
        // down gives 0 instead of a negative speed.
        long elapsed = Math.max(1, nowTimeStamp - lastTimeStamp);
        long speedKb = Math.max(0, nowTotalRxBytes - lastTotalRxBytes) * 1000 / elapsed / 1024;
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        if (target != null) {
            Message msg = target.obtainMessage(MSG_NET_SPEED);
            // Example: 1572864 bytes in 1000 ms is 1536 KB, which is at least 1024, so the text is
            // "1.5 MB/s"; 524288 bytes gives "512 KB/s".
            msg.obj = speedKb >= 1024
                    ? String.format(Locale.US, "%.1f MB/s", speedKb / 1024f)
                    : speedKb + " KB/s";
            target.sendMessage(msg);
        }
    }
}
