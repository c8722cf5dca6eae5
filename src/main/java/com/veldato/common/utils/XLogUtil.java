/*
 * Static logging front end over Mars Xlog's Log class. open() starts the Xlog appender on the PATH
 * directory, switches console output off, makes an Xlog instance the target of Log and then trims
 * that directory on a background thread. The level methods forward to Log with an explicit tag,
 * the simple name of a given class, or the shared TAG; flush and close act on the appender that
 * open started.
 */
package com.veldato.common.utils;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;

/**
 * <p>des： 日志工具封装</p>
 */
public class XLogUtil {
    private final static String TAG = "MDD_LOG";

    /**
     * Level values match the android.util.Log priorities, VERBOSE 2 through ASSERT 7, and log()
     * switches on them.
     */
    public static final int V = 2;
    public static final int D = 3;
    public static final int I = 4;
    public static final int W = 5;
    public static final int E = 6;
    public static final int A = 7;


    /**
     * Evaluated once at class load and shared by open(), which writes logs here, and by the
     * cleaner thread, which trims the same folder.
     */
    public static final String PATH = PathUtils.getInternalAppDataPath() + "/mdd/xlog";

    private final static boolean isDebug = false;

    public static void open() {
        // The appender is opened before Log is pointed at Xlog, so the first calls routed through
        // Log find it already started.
        Xlog.open(true, 1, 0, "", PATH, TAG, "");
        Log.setConsoleLogOpen(false);
        Log.setLogImp(new Xlog());
        cleanLogsAsync();
    }

    /**
     * 在后台线程中清理本地日志目录
     */
    public static void cleanLogsAsync() {
        // A new thread per call keeps directory trimming off the caller's thread; any Throwable is
        // swallowed, so a failed cleanup never reaches the app and logging carries on.
        new Thread(() -> {
            try {
                LogStoragePolicy.trimLogDirectory(new File(PATH));
            } catch (Throwable ignored) { }
        }, "XLog-Cleaner").start();
    }

    public static void close() {
        Log.appenderClose();
    }

    public static void flush(boolean isSync) {
        // isSync 是否同步, true: 是， false：异步
        Log.appenderFlushSync(isSync);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {

        Log.e(TAG, msg);
    }

    public static void i(String msg) {

        Log.i(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void w(String msg) {

        Log.w(TAG, msg);
    }

    public static void d(String tag, String msg) {

        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {

        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {

        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {

        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {

        Log.w(tag, msg);
    }

    /**
     * With a null class the message falls back to the shared TAG; otherwise the class's simple
     * name becomes the tag, e.g. d(XLogUtil.class, msg) writes under the tag "XLogUtil".
     */
    public static void d(Class cls, String msg) {
        if (cls != null) {
            Log.d(cls.getSimpleName(), msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void e(Class cls, String msg) {
        if (cls != null) {
            Log.e(cls.getSimpleName(), msg);
        } else {
            Log.e(TAG, msg);
        }
    }

    public static void i(Class cls, String msg) {
        if (cls != null) {
            Log.i(cls.getSimpleName(), msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    public static void v(Class cls, String msg) {
        if (cls != null) {
            Log.v(cls.getSimpleName(), msg);
        } else {
            Log.v(TAG, msg);
        }
    }

    /**
     * The print variants behave exactly like the Class and String overloads of the same level.
     */
    public static void printE(Class cls, String msg) {
        if (cls != null) {
            Log.e(cls.getSimpleName(), msg);
        } else {
            Log.e(TAG, msg);
        }
    }

    public static void printD(Class cls, String msg) {
        if (cls != null) {
            Log.d(cls.getSimpleName(), msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void printI(Class cls, String msg) {
        if (cls != null) {
            Log.i(cls.getSimpleName(), msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    public static void printV(Class cls, String msg) {
        if (cls != null) {
            Log.v(cls.getSimpleName(), msg);
        } else {
            Log.v(TAG, msg);
        }
    }

    public static void printD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void printI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void printV(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * An empty or null tag is replaced by TAG before dispatch. Level A and any value outside 2..6
     * fall through to debug, so log(7, "", "x") writes "x" at debug level under MDD_LOG.
     */
    public static void log(int level, String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        switch (level) {
            case V:
                v(tag, msg);
                break;
            case D:
                d(tag, msg);
                break;
            case I:
                i(tag, msg);
                break;
            case W:
                w(tag, msg);
                break;
            case E:
                e(tag, msg);
                break;
            default:
                d(tag, msg);
                break;
        }
    }
}
