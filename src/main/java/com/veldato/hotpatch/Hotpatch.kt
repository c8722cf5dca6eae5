package com.veldato.hotpatch

import android.annotation.SuppressLint
import android.content.Context

import java.io.File
import java.io.FileNotFoundException

import patch.DownloadCallback
import patch.PatchLoader
import nativelib.SoLibraryLoader
import logging.Logger

object Hotpatch {
    private const val TAG = "Hotpatch.Tinker"
    /**
     * Shared by all loads. A non-null argument replaces it, and a null argument keeps the earlier
     * one.
     */
    internal var callback: Callback? = null

    fun clear(ctx: Context) {
        DownloadCallback.with(ctx.applicationContext).clear()
    }

    /**
     * Loads armeabi first, then armeabi-v7a.
     */
    fun loadAllSoLibrary(ctx: Context) {
        SoLibraryLoader.loadAbi(ctx, "armeabi")
        SoLibraryLoader.loadAbi(ctx, "armeabi-v7a")
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    fun loadArmLibrary(ctx: Context, libName: String) {
        SoLibraryLoader.loadLib(ctx, libName)
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    fun loadLibrary(ctx: Context, relativePath: String, libName: String) {
        SoLibraryLoader.loadLibFrom(ctx.applicationContext, relativePath, libName)
    }

    fun loadPathFile(ctx: Context, filePath: String, hotpachCallback: Callback?) {
        if (hotpachCallback != null) {
            callback = hotpachCallback
        }
        val patchFile = File(filePath)
        // When the file exists, the callback stays set. When it is missing, the callback gets a
        // FileNotFoundException and is then cleared.
        if (patchFile.exists()) {
            PatchLoader.load(ctx.applicationContext, filePath)
        } else {
            val message = "It can't load patch beacause  there is no file：$filePath"
            Logger.log(TAG, message)
            callback?.onFail(FileNotFoundException(message))
            callback = null
        }
    }

    interface Callback {

        /**
         * Returns false by default.
         */
        fun onSuccess(): Boolean {
            return false
        }

        /**
         * Only logs by default.
         */
        fun onFail(e: Throwable) {
            Logger.log(TAG, "fail to hotpatch：$e")
        }
    }
}
