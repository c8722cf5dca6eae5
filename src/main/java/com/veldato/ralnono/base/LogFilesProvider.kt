/*
 * Returns the files directly inside the XLogUtil.PATH log directory, listed again by FileUtils on
 * every call.
 */
package com.veldato.ralnono.base

import com.blankj.utilcode.util.FileUtils
import com.veldato.common.utils.XLogUtil
import java.io.File

/**
 * 日志文件提供者
 * 用于从FileUtils获取日志文件列表
 */
internal object LogFilesProvider : Function0<List<File>> {
    override operator fun invoke(): List<File> {
        return FileUtils.listFilesInDir(XLogUtil.PATH)
    }
}
