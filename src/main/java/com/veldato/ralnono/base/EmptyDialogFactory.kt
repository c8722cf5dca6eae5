/*
 * Zero-argument factory that creates a new NetworkLostDialog on every call instead of reusing one.
 */
package com.veldato.ralnono.base

import app.dialog.NetworkLostDialog

/**
 * 对话框工厂
 * 用于创建NetworkLostDialog实例的工厂函数
 */
internal object EmptyDialogFactory : Function0<NetworkLostDialog> {
    override operator fun invoke(): NetworkLostDialog {
        return NetworkLostDialog()
    }
}
