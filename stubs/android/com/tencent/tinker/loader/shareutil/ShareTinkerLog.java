// Replacement for Tinker's ShareTinkerLog (not served): the log sink that TinkerInstaller.setLogIml sets;
// until one is set, messages go to android.util.Log.
package com.tencent.tinker.loader.shareutil;

import android.util.Log;

public final class ShareTinkerLog {
    public interface TinkerLogImp {
        void v(String tag, String msg, Object... obj);

        void d(String tag, String msg, Object... obj);

        void i(String tag, String msg, Object... obj);

        void w(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... obj);
    }

    private static TinkerLogImp imp;

    private ShareTinkerLog() {
    }

    public static void setTinkerLogImp(TinkerLogImp logImp) {
        imp = logImp;
    }

    /**
     * Only i, w and e are offered here, unlike Tinker's ShareTinkerLog, which also has v, d and
     * printErrStackTrace.
     */
    public static void i(String tag, String msg, Object... obj) {
        if (imp != null) imp.i(tag, msg, obj); else Log.i(tag, String.format(msg, obj));
    }

    public static void w(String tag, String msg, Object... obj) {
        if (imp != null) imp.w(tag, msg, obj); else Log.w(tag, String.format(msg, obj));
    }

    public static void e(String tag, String msg, Object... obj) {
        if (imp != null) imp.e(tag, msg, obj); else Log.e(tag, String.format(msg, obj));
    }
}
