/*
 * Drives LogUploadGate with explicit times: acquiring fails while held, and the 60 s cooldown
 * counts from the 1,000 ms start, not the release.
 */
package com.veldato.common.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LogUploadGateTest {
    @Test
    fun refusesWhileUploadingAndDuringTheCooldownFromTheLastStart() {
        val gate = LogUploadGate(cooldownMs = 60_000L)

        assertTrue(gate.tryAcquire(nowMs = 1_000L))
        assertFalse("still uploading", gate.tryAcquire(nowMs = 100_000L))
        gate.release()
        assertFalse("cooldown runs from the start", gate.tryAcquire(nowMs = 60_999L))
        assertTrue(gate.tryAcquire(nowMs = 61_000L))
    }
}
