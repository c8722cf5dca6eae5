/*
 * Decides whether a database write failure comes from storage (a full disk, an I/O error, a
 * database that cannot be opened, or corruption) and reacts to it. logWriteFailure is the entry
 * point. It passes the throwable to isStorageError, which checks the exception types and
 * lower-cased message fragments along the cause chain. It then logs either a degrade message or a
 * plain failure. Storage errors also call showLowStorageToast, which uses the shared lastToastTime
 * to rate-limit its toast to one per two minutes.
 */
package app.device

import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteFullException
import android.os.SystemClock
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.ToastUtils
import java.util.Locale

object DbWriteGuard {
    /**
     * Holds the elapsedRealtime millisecond value of the last toast shown. It starts at 0, so a
     * call within two minutes of boot is still suppressed.
     */
    @Volatile
    private var lastToastTime: Long = 0L

    fun isStorageError(throwable: Throwable?): Boolean {
        var current: Throwable? = throwable
        var depth = 0
        // Checks the throwable and at most seven causes, stopping at the first null cause. The
        // depth cap also ends a chain that loops back on itself.
        while (current != null && depth < 8) {
            if (
                current is SQLiteFullException ||
                current is SQLiteDiskIOException ||
                current is SQLiteCantOpenDatabaseException ||
                current is SQLiteDatabaseCorruptException
            ) {
                return true
            }
            // A null message becomes an empty string. Lower-casing with Locale.ROOT keeps the
            // matching independent of the device language.
            val message = current.message.orEmpty().lowercase(Locale.ROOT)
            // Any message containing "corrupt" anywhere matches, so the longer corruption phrases
            // are already covered by that last test.
            if (
                "database or disk is full" in message ||
                "sqlitediskioexception" in message ||
                "sqlite_full" in message ||
                "disk i/o error" in message ||
                "sqlite_cantopen" in message ||
                "could not open database" in message ||
                "unable to open database file" in message ||
                "no space left on device" in message ||
                "file system on the device is in a bad state" in message ||
                "sqlite_corrupt" in message ||
                "database disk image is malformed" in message ||
                "sqlitedatabasecorruptexception" in message ||
                "corrupt" in message
            ) {
                return true
            }
            current = current.cause
            depth += 1
        }
        return false
    }

    fun showLowStorageToast() {
        val now = SystemClock.elapsedRealtime()
        val last = lastToastTime
        // For example, with the last toast at 100000 and now at 200000, the gap of 100000 is under
        // 120000 and nothing is shown. At 221000 the toast shows again.
        if (now - last < 2 * 60 * 1000) {
            return
        }
        lastToastTime = now
        ToastUtils.showLong("存储空间不足，已自动降级部分本地功能，请清理后重试")
    }

    fun logWriteFailure(tag: String, throwable: Throwable?) {
        // A null throwable produces no log and no toast.
        if (throwable == null) return
        if (isStorageError(throwable)) {
            LogUtils.e("DbWriteGuard", "[$tag] storage unavailable, degrade database operation: ${throwable.message}")
            showLowStorageToast()
        } else {
            LogUtils.e("DbWriteGuard", "[$tag] db write failed: ${throwable.message}")
        }
    }
}
