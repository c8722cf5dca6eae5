/*
 * Holds fixed JavaScript function names used by the bridge.
 */
package com.veldato.ralnono.business.webview.jsbridge

object MddJsBridgeFun{
    /**
     * 返回时调用的函数，必须要是data的第一层
     * 表示返回后，该js函数会调用
     */
    const val OnBackClick = "OnBackClick"
}
