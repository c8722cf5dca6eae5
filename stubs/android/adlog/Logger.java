// Stand-in for the third-party ad SDK's Logger (SDK not served): hands each line to the LogCallback the
// app sets (MainApplicationLike.initAdLogger), or to android.util.Log until one is set.
package adlog;

import android.util.Log;

public final class Logger {
    private static final String TAG = "AdSdk";
    private static LogCallback callback;

    private Logger() {
    }

    public static void setCallback(LogCallback logCallback) {
        callback = logCallback;
    }

    public static void debug(String msg) {
        if (callback != null) callback.debug(TAG, msg); else Log.d(TAG, msg);
    }

    public static void info(String msg) {
        if (callback != null) callback.info(TAG, msg); else Log.i(TAG, msg);
    }

    public static void error(String msg) {
        if (callback != null) callback.error(TAG, msg); else Log.e(TAG, msg);
    }

    public static void logMessage(String msg) {
        info(msg);
    }

    public static void logException(Throwable e) {
        if (callback != null) callback.exception(TAG, e); else Log.e(TAG, "exception", e);
    }
}
