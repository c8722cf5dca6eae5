/*
 * Zero-argument factory that returns a fresh AccountManagerDialog3 on each call, so callers never
 * share an instance.
 */
package com.veldato.ralnono.base

import app.dialog.AccountManagerDialog3

/**
 * 对话框提供者
 * 用于创建AccountManagerDialog3实例的工厂函数
 */
internal object EmptyDialogProvider : Function0<AccountManagerDialog3> {
    override operator fun invoke(): AccountManagerDialog3 {
        return AccountManagerDialog3()
    }
}
