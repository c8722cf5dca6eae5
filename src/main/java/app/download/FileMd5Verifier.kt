/*
 * Checks a file's MD5, computed by Md5Utils, against an expected digest, ignoring letter case.
 */
package app.download

import app.sdk.util.Md5Utils
import java.io.File
import java.util.Locale

/**
 * 校验文件MD5是否正确
 *
 * @param rightMd5 正确的MD5
 */
fun File.verifyMd5(rightMd5: String): Boolean {
    val fileMD5 = Md5Utils.fileMd5(this)
    // Both sides are lowercased, so "AB12" matches "ab12".
    val verifyMD5 = fileMD5.lowercase(Locale.getDefault()) == rightMd5.lowercase(Locale.getDefault())
    AppLog.logVerbose("校验文件MD5是否一致：$verifyMD5 正确的MD5 = ${rightMd5.lowercase(Locale.getDefault())} " +
            "文件的MD5 =  ${fileMD5.lowercase(Locale.getDefault())} ")
    return verifyMD5
}
