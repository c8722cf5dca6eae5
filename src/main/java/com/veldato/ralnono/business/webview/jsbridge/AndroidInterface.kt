/*
 * Parses JSON messages from page JavaScript into MddJsBridgeBean on the main thread and opens
 * linkUrl when the action is jump.
 */
package com.veldato.ralnono.business.webview.jsbridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.device.startByUrl
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils

class AndroidInterface {

    private val deliver = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun callAndroid(msg: String?){
        LogUtils.d("AndroidInterface", msg)
        if (msg != null) {
            // Bridge calls run off the main thread, so parsing and navigation are posted onto it.
            deliver.post(Runnable {
                val bean = try {
                    GsonUtils.fromJson(msg,MddJsBridgeBean::class.java)
                } catch (e: Exception) {
                    LogUtils.e("AndroidInterface", e)
                    return@Runnable
                }
                // Only an action exactly equal to lowercase "jump" navigates; any other action is
                // ignored.
                when( "JUMP".lowercase()){
                    bean.action -> startByUrl(bean.linkUrl)
                }
            })
        }
    }
}
