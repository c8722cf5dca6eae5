/*
 * Orders files oldest first by lastModified; files with equal timestamps compare as equal.
 */
package com.veldato.ralnono.base

import java.io.File

/**
 * 文件排序比较器
 * 用于按修改时间升序排序文件
 */
internal class FileLastModifiedComparator<T> : Comparator<T> where T : File {
    override fun compare(oa: T, ob: T): Int {
        return compareValues(oa.lastModified(), ob.lastModified())
    }
}
