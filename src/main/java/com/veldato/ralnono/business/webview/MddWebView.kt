package com.veldato.ralnono.business.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.veldato.ralnono.business.webview.jsbridge.MddJsBridgeRspBean
import org.json.JSONObject

/**
 * WebView of the H5 page. Answers of the JS bridge go back to the page through
 * window.MddJsBridge.onResponse(callbackId, rsp).
 */
class MddWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    /** Answers the app waits for from the page, by callback id (MddJavascriptInterface.response). */
    val callbacks: MutableMap<String, (String?) -> Unit> = HashMap()

    var gson: Gson? = null

    fun sendResponse(rsp: MddJsBridgeRspBean, callbackId: String) {
        val script = "window.MddJsBridge && window.MddJsBridge.onResponse(" +
            JSONObject.quote(callbackId) + "," + GsonUtils.toJson(rsp) + ")"
        // evaluateJavascript must run on the UI thread.
        post { evaluateJavascript(script, null) }
    }

    /**
     * Calls a page function that takes no arguments, e.g. MddJsBridgeFun.OnBackClick.
     */
    fun callJsFunction(name: String) {
        post { evaluateJavascript("window.$name && window.$name()", null) }
    }
}
