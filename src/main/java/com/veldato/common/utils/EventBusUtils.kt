package com.veldato.common.utils

import org.greenrobot.eventbus.EventBus

object EventBusUtils {
    /**
     * This looks up EventBus.getDefault() on every call instead of caching it when the file loads.
     */
    private val default = { EventBus.getDefault() }

    /**
     * 注册
     */
    @JvmStatic
    fun eventbusRegister(subscriber: Any) {
        // Exceptions are swallowed here, so callers never see a registration failure.
        try {
            // register runs only when isRegistered returns false for this subscriber, so calling this twice does not
            // repeat register.
            if (!default().isRegistered(subscriber)) {
                default().register(subscriber)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 解除注册
     */
    @JvmStatic
    fun eventbusUnregister(subscriber: Any) {
        // unregister runs only when isRegistered returns true, and any exception is dropped.
        try {
            if (default().isRegistered(subscriber)) {
                default().unregister(subscriber)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 普通数据   @Subscribe 这种形式
     */
    @JvmStatic
    fun eventbusPost(event: Any) {
        default().post(event)
    }

    /**
     * 取消未被处理的事件
     */
    @JvmStatic
    fun cancelEventbusPost(event: Any) {
        default().cancelEventDelivery(event)
    }

    /**
     * 发送一个 sticky 消息
     */
    @JvmStatic
    fun eventbusPostSticky(event: Any) {
        default().postSticky(event)
    }
}
