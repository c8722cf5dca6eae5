/*
 * Adapts LogSink to Android's Log.println. It maps java.util.logging levels to Android priorities
 * through toAndroidPriority and writes each message under the tag given to the constructor.
 * Anything logged at Level.OFF is dropped.
 */
package app.log2;

import android.util.Log;

import java.util.logging.Level;

import sd.LogSink;

public class AndroidLogPrinter implements LogSink {
    public static final boolean hasAndroidLog;
    public final String tag;

    static {
        // Probes for android.util.Log so that hasAndroidLog is false on a plain JVM;
        // ClassNotFoundException is swallowed, which leaves the flag false.
        boolean available = false;
        try {
            Class.forName("android.util.Log");
            available = true;
        } catch (ClassNotFoundException ignored) {
        }
        hasAndroidLog = available;
    }

    public AndroidLogPrinter(String tag) {
        this.tag = tag;
    }

    public static boolean isAndroidLogAvailable() {
        return hasAndroidLog;
    }

    @Override
    public void log(Level level, String message) {
        if (level == Level.OFF) return;
        Log.println(toAndroidPriority(level), tag, message);
    }

    @Override
    public void log(Level level, String message, Throwable throwable) {
        if (level == Level.OFF) return;
        // The throwable's stack trace follows the message after a newline, in a single println
        // call.
        Log.println(toAndroidPriority(level), tag,
                String.format("%s\n%s", message, Log.getStackTraceString(throwable)));
    }

    public final int toAndroidPriority(Level level) {
        // Thresholds follow the JDK level values, for example CONFIG (700) becomes DEBUG, FINER
        // (400) becomes VERBOSE and SEVERE (1000) becomes ERROR.
        int jdkLevelValue = level.intValue();
        if (jdkLevelValue < 800) { // 800 - INFO
            if (jdkLevelValue < 500) { // 500 - FINE
                return Log.VERBOSE;
            } else {
                return Log.DEBUG;
            }
        } else if (jdkLevelValue < 900) { // 900 - WARNING
            return Log.INFO;
        } else if (jdkLevelValue < 1000) { // 1000 - SEVERE
            return Log.WARN;
        } else {
            return Log.ERROR;
        }
    }
}
