/*
 * Handles the update dialog's confirm click. It dismisses the dialog, then asks the system to
 * install the APK at apkPath.
 */
package com.veldato.ralnono.base

import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import app.dialog.UpdateAppDialog2

/**
 * 应用安装点击监听器
 * 处理版本更新弹框的点击事件，执行APK安装逻辑
 */
internal class AppInstallClickListener(
    private val apkPath: String,
    private val activity: TvBaseActivity
) : UpdateAppDialog2.UpdateClickListener {
    override fun onUpdateClick(view: View, dialog: UpdateAppDialog2) {
        LogUtils.d("首页软件更新", "用户点击立即更新，执行文件安装")
        // The dialog is dismissed before installing, so it stays closed even if the install call
        // throws.
        dialog.dismissAllowingStateLoss()
        LogUtils.d("首页软件更新", "版本更新，调用系统安装apk文件：$apkPath")

        // 安装应用
        try {
            // Install failures are only printed and logged; nothing is rethrown to the dialog.
            AppUtils.installApp(apkPath)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e("首页软件更新", "用户点击立即更新，执行文件安装错误!!! Exception$e")
        }
    }
}
