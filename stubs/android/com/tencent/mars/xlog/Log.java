// Replacement for Tencent mars-xlog's com.tencent.mars.xlog.Log (not served; its native library does not load
// on a JVM). Only the members the app calls. Every line goes to the installed LogImp; without one it hands on to
// android.util.Log.
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void logV(String tag, String msg);

        void logD(String tag, String msg);

        void logI(String tag, String msg);

        void logW(String tag, String msg);

        void logE(String tag, String msg);

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    private static final LogImp ANDROID_LOG = new LogImp() {
        @Override public void logV(String tag, String msg) { android.util.Log.v(tag, String.valueOf(msg)); }
        @Override public void logD(String tag, String msg) { android.util.Log.d(tag, String.valueOf(msg)); }
        @Override public void logI(String tag, String msg) { android.util.Log.i(tag, String.valueOf(msg)); }
        @Override public void logW(String tag, String msg) { android.util.Log.w(tag, String.valueOf(msg)); }
        @Override public void logE(String tag, String msg) { android.util.Log.e(tag, String.valueOf(msg)); }
        @Override public void appenderClose() { }
        @Override public void appenderFlush(boolean isSync) { }
    };

    private static volatile LogImp logImp = ANDROID_LOG;

    public static void setLogImp(LogImp imp) {
        logImp = imp == null ? ANDROID_LOG : imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    /** Kept for the callers; this replacement always hands lines on to android.util.Log. */
    public static void setConsoleLogOpen(boolean open) {
    }

    public static void appenderClose() {
        logImp.appenderClose();
    }

    public static void appenderFlush() {
        logImp.appenderFlush(false);
    }

    public static void appenderFlushSync(boolean isSync) {
        logImp.appenderFlush(isSync);
    }

    public static void v(String tag, String msg) {
        logImp.logV(tag, msg);
    }

    public static void d(String tag, String msg) {
        logImp.logD(tag, msg);
    }

    public static void i(String tag, String msg) {
        logImp.logI(tag, msg);
    }

    public static void w(String tag, String msg) {
        logImp.logW(tag, msg);
    }

    public static void e(String tag, String msg) {
        logImp.logE(tag, msg);
    }
}
