/*
 * True only when judgeMemory on the app context returns a value in 0..1; negatives and larger
 * values give false.
 */
package com.veldato.ralnono.business.player

import com.veldato.common.utilcode.DevicesInfoUtils

/**
 * 判定是否低内存设备。
 */
internal object LowMemoryCheck : () -> Boolean {

    override fun invoke(): Boolean {
        val appContext = app.device.appContext()
        val memoryStatus = DevicesInfoUtils.judgeMemory(appContext)
        return memoryStatus >= 0 && memoryStatus <= 1
    }
}
