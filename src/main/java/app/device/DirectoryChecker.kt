/*
 * Makes sure a directory exists and can be written, creating missing parents along the way.
 */
package app.device

import java.io.File

object DirectoryChecker {

    /**
     * 确保目录存在且可写；即便 mkdirs 返回 false 也再复核一遍目录是否存在。
     */
    fun ensureDirectory(directory: File): Boolean {
        if (directory.exists()) {
            // An existing plain file at this path yields false.
            return directory.isDirectory && directory.canWrite()
        }

        if (!directory.mkdirs() && !directory.exists()) {
            return false
        }
        return directory.isDirectory && directory.canWrite()
    }
}
