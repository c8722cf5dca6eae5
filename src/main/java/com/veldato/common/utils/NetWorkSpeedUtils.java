package com.veldato.common.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Locale;

/**
 * Measures the download speed (bytes received by this app each second) while a loading view shows, and sends it to
 * the handler as a message with what = MSG_SPEED and obj = the text, e.g. "356KB/s" or "1.2MB/s".
 */
public class NetWorkSpeedUtils {
    public static final int MSG_SPEED = 100;
    private static final long INTERVAL_MS = 1000L;

    private final int uid;
    private Handler target;
    private final Handler ticker = new Handler(Looper.getMainLooper());
    private long lastBytes = -1;
    private long lastTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            sample();
            ticker.postDelayed(this, INTERVAL_MS);
        }
    };

    public NetWorkSpeedUtils(Context context, Handler handler) {
        this.uid = context.getApplicationInfo().uid;
        this.target = handler;
    }

    private long rxBytes() {
        long bytes = TrafficStats.getUidRxBytes(uid);
        return bytes == TrafficStats.UNSUPPORTED ? TrafficStats.getTotalRxBytes() : bytes;
    }

    private void sample() {
        long now = System.currentTimeMillis();
        long bytes = rxBytes();
        if (lastBytes >= 0 && now > lastTime && bytes >= lastBytes) {
            long perSecond = (bytes - lastBytes) * 1000L / (now - lastTime);
            Handler handler = target;
            if (handler != null) {
                handler.sendMessage(Message.obtain(handler, MSG_SPEED, formatSpeed(perSecond)));
            }
        }
        lastBytes = bytes;
        lastTime = now;
    }

    /** 0..1023 B/s in KB/s rounded down, then KB/s, from 1 MB/s with one decimal. */
    public static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond >= 1024L * 1024L) {
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
        }
        return (bytesPerSecond / 1024L) + "KB/s";
    }

    public void startShowNetSpeed() {
        if (running) {
            return;
        }
        running = true;
        lastBytes = -1;
        tick.run();
    }

    public void stopSpeed() {
        running = false;
        ticker.removeCallbacks(tick);
    }

    public void release() {
        stopSpeed();
        target = null;
    }
}
