/*
 * Checks a downloaded package file before use: it must exist, parse as a package, and match any
 * given MD5, package name and version code. Each failure returns a VerifyResult with a short
 * reason code, carrying whatever size, hash, name and version were gathered by then. The checks
 * run in that fixed order, so an MD5 mismatch is reported even if the name also differs.
 */
package app.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import java.io.File

object ApkVerifier {

    data class VerifyResult(
        val ok: Boolean,
        val reason: String,
        val packageName: String? = null,
        val versionCode: Long = -1L,
        val fileSize: Long = -1L,
        val md5: String? = null
    )

    /**
     * 轻量级安装包校验：存在性 + MD5 + 包名/版本码匹配。
     */
    fun verify(
        context: Context,
        filePath: String,
        expectedVersionCode: Int?,
        expectedPackageName: String?,
        expectedMd5: String?
    ): VerifyResult {
        if (filePath.isEmpty()) return VerifyResult(false, "empty_path")
        val file = File(filePath)
        if (!file.exists()) {
            return VerifyResult(false, "file_missing")
        }
        val fileSize = file.length()
        /**
         * A hashing failure leaves the MD5 null rather than aborting; that null only matters when
         * an expected MD5 is given.
         */
        val fileMd5 = runCatching { FileUtils.getFileMD5ToString(file) }.getOrNull()

        val pm: PackageManager = context.packageManager
        val info = pm.getPackageArchiveInfo(filePath, 0)
            ?: return VerifyResult(false, "parse_failed", fileSize = fileSize, md5 = fileMd5)

        // 让 applicationInfo 指向待校验的安装包文件
        info.applicationInfo?.sourceDir = filePath
        info.applicationInfo?.publicSourceDir = filePath

        val pkg = info.packageName
        /**
         * From API 28 the long version code is read; older releases only expose the int field.
         */
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode
        } else {
            info.versionCode.toLong()
        }

        /**
         * Comparison ignores case, so an uppercase expected hash matches a lowercase computed one;
         * a null or empty expectation skips this check, as it does for the name and version.
         */
        if (!expectedMd5.isNullOrEmpty() && (fileMd5.isNullOrEmpty() || !expectedMd5.equals(fileMd5, ignoreCase = true))) {
            LogUtils.w(
                "UpdateFlow",
                "flow=apk_verify_md5_mismatch expected=$expectedMd5 actual=$fileMd5 size=$fileSize"
            )
            return VerifyResult(false, "md5_mismatch", pkg, versionCode, fileSize, fileMd5)
        }

        if (!expectedPackageName.isNullOrEmpty() && pkg != expectedPackageName) {
            return VerifyResult(false, "pkg_mismatch", pkg, versionCode, fileSize, fileMd5)
        }
        if (expectedVersionCode != null && versionCode.toInt() != expectedVersionCode) {
            return VerifyResult(false, "version_mismatch", pkg, versionCode, fileSize, fileMd5)
        }

        LogUtils.d(
            "UpdateFlow",
            "flow=apk_verify ok=true package=$pkg versionCode=$versionCode fileSize=$fileSize md5=$fileMd5 expectedMd5=$expectedMd5"
        )
        return VerifyResult(true, "ok", pkg, versionCode, fileSize, fileMd5)
    }
}
