/*
 * Sets Unix permissions by running the chmod binary as a child process. chmodRecursive first gives
 * every ancestor directory up to the root mode 711, then applies the requested mode, default 644,
 * to the file itself.
 */
package app.device

import android.util.Log
import java.io.File
import java.io.IOException

object FileChmodUtils {

    /**
     * 修改文件权限，并让其各级父目录可被其他应用进入（711：不可列出、不可写）
     * @param filePath 文件路径
     * @param permission 文件的权限值，默认644（其他应用只读，如系统安装程序）
     */
    @JvmStatic
    @JvmOverloads
    fun chmodRecursive(filePath: String, permission: String = "644") {
        val file = File(filePath)
        if (!file.exists()) return

        // 逐级修改父级目录权限
        var parent = file.parentFile
        while (parent != null) {
            chmodFile(parent, "711")
            parent = parent.parentFile
        }

        // 修改当前文件权限
        chmodFile(file, permission)
    }

    @JvmStatic
    fun chmodFile(sourcefile: File, permission: String) {
        if (sourcefile.exists()) {
            var proc: Process
            try {
                // 执行命令"chmod 权限值 文件的绝对路径"
                val commander = "chmod $permission ${sourcefile.absolutePath}"
                Log.i("Chmodutils", "command = $commander")
                // The arguments are passed as an array, so a path with spaces reaches chmod as one
                // argument without shell parsing; a nonzero exit code is only logged, never
                // thrown.
                proc = Runtime.getRuntime().exec(arrayOf("chmod", permission, sourcefile.absolutePath))
                val retval = proc.waitFor()// 运行状态码，0:成功；0以外:失败
                Log.i("Chmodutils", "proc.waitFor = $retval")
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
