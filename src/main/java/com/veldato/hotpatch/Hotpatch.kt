/*
 * Wraps Tinker calls for cleaning patches, loading native libraries and applying a patch file.
 * loadPathFile checks that the file exists and hands an existing path to TinkerInstaller. A
 * missing file is reported through the stored callback instead. The callback is module-internal
 * state that persists between calls.
 */
package com.veldato.hotpatch

import android.annotation.SuppressLint
import android.content.Context

import java.io.File
import java.io.FileNotFoundException

import com.tencent.tinker.lib.library.TinkerLoadLibrary
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.TinkerLog

object Hotpatch {
    private const val TAG = "Hotpatch.Tinker"
    /**
     * Set only by loadPathFile and cleared there after a missing-file failure. A null argument
     * leaves an earlier callback in place.
     */
    internal var callback: Callback? = null

    fun clear(ctx: Context) {
        Tinker.with(ctx.applicationContext).cleanPatch()
    }

    fun loadAllSoLibrary(ctx: Context) {
        // Installs the armeabi libraries and then the armeabi-v7a libraries, one call per ABI.
        TinkerLoadLibrary.installNavitveLibraryABI(ctx, "armeabi")
        TinkerLoadLibrary.installNavitveLibraryABI(ctx, "armeabi-v7a")
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    fun loadArmLibrary(ctx: Context, libName: String) {
        TinkerLoadLibrary.loadArmLibrary(ctx, libName)
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    fun loadLibrary(ctx: Context, relativePath: String, libName: String) {
        TinkerLoadLibrary.loadLibraryFromTinker(ctx.applicationContext, relativePath, libName)
    }

    fun loadPathFile(ctx: Context, filePath: String, hotpachCallback: Callback?) {
        // Passing null keeps whatever callback was stored by an earlier call.
        if (hotpachCallback != null) {
            callback = hotpachCallback
        }
        val patchFile = File(filePath)
        if (patchFile.exists()) {
            // The callback stays stored on this path, because only the missing-file branch clears
            // it.
            TinkerInstaller.onReceiveUpgradePatch(ctx.applicationContext, filePath)
        } else {
            val message = "It can't load patch beacause  there is no file：$filePath"
            TinkerLog.i(TAG, message)
            callback?.onFail(FileNotFoundException(message))
            // Cleared after onFail, so the next loadPathFile starts without a callback unless one
            // is passed.
            callback = null
        }
    }

    interface Callback {

        /**
         * Returns false by default, so implementers override it to supply their own result.
         */
        fun onSuccess(): Boolean {
            return false
        }

        fun onFail(e: Throwable) {
            TinkerLog.i(TAG, "fail to hotpatch：$e")
        }
    }
}
