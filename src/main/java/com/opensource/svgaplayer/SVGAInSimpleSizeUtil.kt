/*
 * Holds in-memory caches keyed by string for three things: sample sizes, file sizes and compressed
 * flags. All of them are reached through one lazily created instance from get(). Keys come from
 * buildCacheKey, which hashes a string with MD5 into lowercase hex, or from buildCacheAssesKey,
 * which first prefixes an asset name with a file URI. Lookups return 1, 0L or false for unknown
 * keys. clearAll empties the three maps but leaves bitMapCount as it is.
 */
package com.opensource.svgaplayer

import java.nio.charset.Charset
import java.security.MessageDigest
import java.text.DecimalFormat

class SVGAInSimpleSizeUtil private constructor() {

    /***
     * data
     */
    internal var inSimpleSizeCache: HashMap<String, Int> = hashMapOf()
    internal var fileSizeCache: HashMap<String, Long> = hashMapOf()
    internal var isCompressSizeMap: HashMap<String, Boolean> = hashMapOf()
    var bitMapCount: Int = 0
    private val df = DecimalFormat("#.00")

    /**
     * 获取或设置inSimplesize
     */
    fun getValue(key: String): Int {
        // An unknown key reads as 1 rather than null.
        return inSimpleSizeCache[key] ?: 1
    }

    fun putValue(key: String, inSimpleSize: Int) {
        inSimpleSizeCache[key] = inSimpleSize
    }

    fun delValue(key: String, inSimpleSize: Int) {
        inSimpleSizeCache.remove(key)
    }


    /**
     * 获取或设置文件大小
     */
    fun getFileSize(key: String): Long {
        return fileSizeCache[key] ?: 0L

    }

    fun putFileSizeValue(key: String, size: Long) {
        fileSizeCache[key] = size
    }

    fun delFileSizeValue(key: String, size: Long) {
        fileSizeCache.remove(key)
    }

    /**
     * 获取或设置文件是否被压缩过
     */
    fun getIsCompress(key: String): Boolean{
        return isCompressSizeMap[key] ?: false
    }
    fun putCompress(key: String, isCompress: Boolean) {
        isCompressSizeMap[key] = isCompress
    }

    /**
     * bitMapCount is not reset here.
     */
    fun clearAll() {
        inSimpleSizeCache.clear()
        fileSizeCache.clear()
        isCompressSizeMap.clear()
    }


    companion object {

        private var instance :SVGAInSimpleSizeUtil? = null

        private fun getInstance(): SVGAInSimpleSizeUtil? {
            if (instance == null) {
                instance = SVGAInSimpleSizeUtil()
            }
            return instance
        }

        /**
         * getInstance creates the instance on its first call, so the !! never throws.
         */
        fun get(): SVGAInSimpleSizeUtil {
            return getInstance()!!
        }
    }

    /*
     * 构建assets的key，也用该key查询
     * */
    fun buildCacheAssesKey(name: String): String {
        val pathData = "file:///assets/$name"
        return buildCacheKey(pathData)
    }

    /*
    * 构建key
    * */
    fun buildCacheKey(str: String): String {
        // The 16 digest bytes each become two hex digits, giving a 32-character key. Equal input
        // strings always give equal keys.
        val messageDigest = MessageDigest.getInstance("MD5")
        messageDigest.update(str.toByteArray(Charset.forName("UTF-8")))
        val digest = messageDigest.digest()
        var result = ""
        for (byte in digest) {
            result += String.format("%02x", byte)
        }
        return result
    }

    /**
     * 转换文件大小
     */
     fun formatFileSize(fileS: Long): String {
        val wrongSize = "0B"
        // Zero returns early, and negative sizes fall into the bytes branch.
        if (fileS == 0L) {
            return wrongSize
        }
        // Each unit step is a power of 1024. For example, 1536 is under 1048576, so 1536/1024 =
        // 1.5 is formatted as "1.50KB".
        val fileSizeString: String = if (fileS < 1024) {
            df.format(fileS.toDouble()) + "B"
        } else if (fileS < 1048576) {
            df.format(fileS.toDouble() / 1024) + "KB"
        } else if (fileS < 1073741824) {
            df.format(fileS.toDouble() / 1048576) + "MB"
        } else {
            df.format(fileS.toDouble() / 1073741824) + "GB"
        }
        return fileSizeString
    }
}
