/*
 * Names the actions a page may request through the bridge: navigation, closing, queries, login and
 * payment QR codes, result polling and back handling.
 */
package com.veldato.ralnono.business.webview.jsbridge

enum class MddJsBridgeAction{
    /**
     * 跳转
     */
    JUMP,
    /**
     * 关闭页面
     */
    CLOSE,
    /**
     * 查询是否是WebView打开
     */
    GET_OPEN_SOURCE,
    /**
     * 查询响应区域id
     */
    GET_DOT_INFO,
    /**
     * 查询用户信息
     */
    GET_USER_INFO,
    /**
     * 或取登录二维码
     */
    GET_LOGIN_QRCODE,
    /**
     * 轮询登录结果
     */
    POLLING_LOGIN_RESULT,
    /**
     * 下单二维码
     */
    GET_PREORDER_QRCODE,
    /**
     * 轮循支付结果
     */
    POLLING_PAY_RESULT,

    /**
     * 控制客户端的返回事件是否由H5处理
     */
    ENABLE_BACK_HANDLE,
}
