/*
 * Derives update prompts from the server's version reply: a non-empty apkUrl means a newer version
 * exists, updateMode 0 or 2 with a positive updateType asks to alert, and only mode 2 forces the
 * update.
 */
package com.veldato.ralnono.data.rsp

data class VersionInfoRsp(
    /** 最新版本的下载链接 */
    val apkUrl: String = "",
    /** 渠道内部ID */
    val channelId: String = "",
    /** 最新版本的内容描述 */
    val description: String = "",
    /** 最新版本的versionCode */
    val versionCode: Int = 0,
    val apkSecret: String = "",
    /** 最新版本的versionName */
    val versionName: String = "",
    /** 更新模式：2强制更新 */
    val updateMode: Int = 0,
    /** 版本分类 */
    val updateType: Int = 0
) {
    /**
     * 当前是否有新版本
     */
    fun hasNewVersion() = apkUrl.isNotEmpty()

    /**
     * 当前是否要提示用户更新
     */
    fun isAlert() = (updateMode == 0 || updateMode == 2) && updateType > 0

    /**
     * 当前是否强制更新
     */
    fun isForceUpdate() = updateMode == 2 && updateType > 0
}
