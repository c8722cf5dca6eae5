package com.veldato.ralnono.data.param

/**
 * 操作类型：
 * 1：预约
 * 2：取消预约
 */
enum class OperationType(val value: Int) {
    /**
     * Send value, not ordinal: SCHEDULE's ordinal is 0 but its code is 1.
     */
    SCHEDULE(1),
    CANCEL(2)
}
