/*
 * Declares the five dialog strings a channel supplies; each implementation resolves them from
 * resources through the given Context.
 */
package com.veldato.ralnono.config.interfaces

import android.content.Context

interface ChannelStrategy {
    fun getAccountTitle(context: Context): String
    fun getAccountText(context: Context): String
    fun getAccountIdText(context: Context): String
    fun getAccountTips(context: Context): String
    fun getBtnText(context: Context): String
}
