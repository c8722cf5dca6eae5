/*
 * Computes a file's MD5 as 32 hex digits and renames the file by appending that hash to its base
 * name. renameFileWithMD5 hashes first and returns the file unchanged when no hash can be made.
 */
package com.veldato.common.utils

import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

object FileUtilsExt {

    fun getFileMD5(file: File): String? {
        if (!file.isFile) {
            return null
        }
        val digest: MessageDigest
        var inputStream: FileInputStream? = null
        val buffer = ByteArray(1024)
        var len: Int
        try {
            digest = MessageDigest.getInstance("MD5")
            inputStream = FileInputStream(file)
            // Reads 1024-byte chunks until read returns -1, feeding only the len bytes actually
            // read into the digest.
            while (inputStream.read(buffer, 0, 1024).also { len = it } != -1) {
                digest.update(buffer, 0, len)
            }
            inputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            inputStream?.close()
        }

        // Signum 1 keeps the number positive; toString(16) drops leading zeros, so a hash starting
        // with byte 0x0a gives 31 digits until padStart restores 32.
        val bigInt = BigInteger(1, digest.digest())
        return bigInt.toString(16).padStart(32, '0')
    }

    /**
     * 根据文件md5命名文件
     *
     * @param file 要命名的文件
     * @return 命名后的文件
     */
    @Throws(Exception::class)
    fun renameFileWithMD5(file: File): File {
        val md5 = getFileMD5(file) ?: return file
        val newName = if (file.extension.isEmpty()) "${file.nameWithoutExtension}-${md5}"
        else "${file.nameWithoutExtension}-${md5}.${file.extension}"

        val newFile = File(file.parent, newName)
        if (!file.renameTo(newFile)) {
            throw Exception("Failed to rename the file!")
        }

        return newFile
    }
}
