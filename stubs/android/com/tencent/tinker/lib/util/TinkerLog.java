// Replacement for Tinker's TinkerLog (not served): hands on to ShareTinkerLog.
package com.tencent.tinker.lib.util;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

public final class TinkerLog {
    private TinkerLog() {
    }

    public static void i(String tag, String msg, Object... obj) {
        ShareTinkerLog.i(tag, msg, obj);
    }

    public static void w(String tag, String msg, Object... obj) {
        ShareTinkerLog.w(tag, msg, obj);
    }

    public static void e(String tag, String msg, Object... obj) {
        ShareTinkerLog.e(tag, msg, obj);
    }
}
