@file:JvmName("EventBusUtils")

package com.veldato.common.utils

import sd.c_2

/**
 * This looks up c_2.d() on every call instead of caching it when the file loads.
 */
private val default = { c_2.d() }

/**
 * 注册
 */
fun eventbusRegister(subscriber: Any) {
    // Exceptions are swallowed here, so callers never see a registration failure.
    try {
        // r runs only when k returns false for this subscriber, so calling this twice does not
        // repeat r.
        if (!default().k(subscriber)) {
            default().r(subscriber)
        }
    } catch (e: Exception) {
    }
}

/**
 * 解除注册
 */
fun eventbusUnregister(subscriber: Any) {
    // t runs only when k returns true, and any exception is dropped.
    try {
        if (default().k(subscriber)) {
            default().t(subscriber)
        }
    } catch (e: Exception) {
    }
}

/**
 * 普通数据   @Subscribe 这种形式
 */
fun eventbusPost(event: Any) {
    default().m(event)
}

/**
 * 取消未被处理的事件
 */
fun cancelEventbusPost(event: Any) {
    default().b(event)
}

/**
 * 发送一个 sticky 消息
 */
fun eventbusPostSticky(event: Any) {
    default().p(event)
}
