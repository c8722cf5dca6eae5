package com.veldato.ralnono.business.webview.jsbridge

/**
 * webview jsbridge调用的json对象，不可改变字段名
 */
data class MddJsBridgeBean(val linkUrl: String,
                              val action: String,
                              val id: String,
                              val data: Any?)
