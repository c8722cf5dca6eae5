package com.veldato.players.palyer.controller.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the player and the coupon pages show them.
 */
public class DateUtils {

    /** A play position: minutes and seconds, e.g. 125000 ms gives "02:05" and 90 minutes "90:00". */
    public static String formatDuringToMinute(long ms) {
        long totalSeconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /** A span as hours, minutes and seconds, e.g. 3723000 ms gives "01:02:03". */
    public static String formatDuring(long ms) {
        long totalSeconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60);
    }

    /** A day, e.g. "2026-12-16". */
    public static String formatDate(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMs));
    }
}
