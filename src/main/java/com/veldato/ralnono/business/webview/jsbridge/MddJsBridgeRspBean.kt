package com.veldato.ralnono.business.webview.jsbridge

/**
 * Webview jsbridge返回给h5的json对象，不可改变字段名
 */
data class MddJsBridgeRspBean(val message: String,
                              val code: String,
                              val data: Any? = null,
)
