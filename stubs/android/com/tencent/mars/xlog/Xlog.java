// Replacement for Tencent mars-xlog's com.tencent.mars.xlog.Xlog (not served; native). A plain-text appender:
// open(...) names the log directory and file prefix, each line is appended to <dir>/<prefix>_yyyyMMdd.xlog
// (buffered, written on flush/close), and every line is also handed on to android.util.Log.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Collects log lines as plain text. Once `open` names a directory, lines are buffered and appended
 * to a dated file when the buffer reaches 16,384 characters, on flush or on close, and every line
 * is also sent to android.util.Log. The level, mode, cacheDir and pubKey arguments are ignored,
 * whereas mars-xlog filters lines by level and encrypts with pubKey.
 */
public class Xlog implements Log.LogImp {

    private static final Object LOCK = new Object();
    private static final int FLUSH_THRESHOLD = 16 * 1024;
    private static String logDir;
    private static String namePrefix = "xlog";
    private static final StringBuilder buffer = new StringBuilder();

    /**
     * Same argument order as mars-xlog: isLoadLib, level, mode, cacheDir, logDir, namePrefix, pubKey. Only
     * logDir and namePrefix are used.
     */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String namePrefix, String pubKey) {
        synchronized (LOCK) {
            Xlog.logDir = logDir;
            if (namePrefix != null && !namePrefix.isEmpty()) {
                Xlog.namePrefix = namePrefix;
            }
            if (logDir != null) {
                new File(logDir).mkdirs();
            }
        }
    }

    private void write(char level, String tag, String msg) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + "/" + tag + ": " + msg + "\n";
        synchronized (LOCK) {
            if (logDir == null) {
                return;
            }
            buffer.append(line);
            if (buffer.length() >= FLUSH_THRESHOLD) {
                flushLocked();
            }
        }
    }

    private static void flushLocked() {
        if (logDir == null || buffer.length() == 0) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(logDir, namePrefix + "_" + day + ".xlog");
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
            buffer.setLength(0);
        } catch (IOException e) {
            android.util.Log.w("Xlog", "append failed: " + e);
        }
    }

    @Override
    public void logV(String tag, String msg) {
        write('V', tag, msg);
        android.util.Log.v(tag, String.valueOf(msg));
    }

    @Override
    public void logD(String tag, String msg) {
        write('D', tag, msg);
        android.util.Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void logI(String tag, String msg) {
        write('I', tag, msg);
        android.util.Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void logW(String tag, String msg) {
        write('W', tag, msg);
        android.util.Log.w(tag, String.valueOf(msg));
    }

    @Override
    public void logE(String tag, String msg) {
        write('E', tag, msg);
        android.util.Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void appenderClose() {
        synchronized (LOCK) {
            flushLocked();
            logDir = null;
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (LOCK) {
            flushLocked();
        }
    }
}
