/*
 * Supplies the Xiaomi-specific account dialog strings by looking up string resources through the
 * caller's Context. Each call reads the string again, so the text follows the Context's current
 * locale and configuration.
 */
package com.veldato.ralnono.config.interfaces

import android.content.Context
import com.veldato.ralnono.R

/**
 * Holds no state, so one instance can be shared and called from anywhere a Context is available.
 */
class XiaoMiStrategy : ChannelStrategy {
    override fun getAccountTitle(context: Context): String {
        return context.getString(R.string.dialog_xiaomi_account_title)
    }

    override fun getAccountText(context: Context): String {
        return context.getString(R.string.dialog_np_mi_account_translate_tip)
    }

    override fun getAccountIdText(context: Context): String {
        return context.getString(R.string.dialog_mi_np_account_tips)
    }

    override fun getAccountTips(context: Context): String {
        return context.getString(R.string.dialog_mi_account_id)
    }

    override fun getBtnText(context: Context): String {
        return context.getString(R.string.dialog_mi_account_transferred_tip)
    }
}
