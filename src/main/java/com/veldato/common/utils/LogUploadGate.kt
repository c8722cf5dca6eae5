/*
 * Lets one upload run at a time and refuses a new start until cooldownMs has passed since the last
 * start; release must be called when an upload ends.
 */
package com.veldato.common.utils

class LogUploadGate(private val cooldownMs: Long) {
    private var uploading = false
    private var lastStartedAtMs: Long? = null

    @Synchronized
    fun tryAcquire(nowMs: Long): Boolean {
        if (uploading) return false
        val lastStartedAtMs = lastStartedAtMs
        if (lastStartedAtMs != null && nowMs - lastStartedAtMs < cooldownMs) return false
        uploading = true
        this.lastStartedAtMs = nowMs
        return true
    }

    @Synchronized
    fun release() {
        uploading = false
    }
}
