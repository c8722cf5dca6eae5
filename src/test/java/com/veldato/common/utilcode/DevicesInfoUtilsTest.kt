/*
 * Pins the tier numbers DevicesInfoUtils returns for memory sizes and for three-argument device
 * inputs, including the -1 cases.
 */
package com.veldato.common.utilcode

import org.junit.Assert.assertEquals
import org.junit.Test

class DevicesInfoUtilsTest {
    private val gb = 1024L * 1024L * 1024L

    @Test
    fun memoryTiersFollowTheGigabyteBounds() {
        // 0 bytes gives -1; exactly 1 GB is 0, 1.5 GB is 1, exactly 2 GB is 2, and one byte more
        // is 3.
        assertEquals(-1, DevicesInfoUtils.memoryLevel(0L))
        assertEquals(0, DevicesInfoUtils.memoryLevel(gb))
        assertEquals(1, DevicesInfoUtils.memoryLevel(gb + gb / 2))
        assertEquals(2, DevicesInfoUtils.memoryLevel(2 * gb))
        assertEquals(3, DevicesInfoUtils.memoryLevel(2 * gb + 1))
    }

    @Test
    fun fewOrSlowCoresLowerTheDeviceLevel() {
        // A third argument of -1 scores like 2,000,000; a 4 in the second or 1,500,000 in the
        // third drops the level.
        assertEquals(2, DevicesInfoUtils.deviceLevel(3, 8, 2_000_000))
        assertEquals(2, DevicesInfoUtils.deviceLevel(3, 8, -1))
        assertEquals(1, DevicesInfoUtils.deviceLevel(3, 4, 1_800_000))
        assertEquals(0, DevicesInfoUtils.deviceLevel(3, 8, 1_500_000))
        assertEquals(0, DevicesInfoUtils.deviceLevel(1, 8, 2_000_000))
        assertEquals(-1, DevicesInfoUtils.deviceLevel(-1, 8, 2_000_000))
    }
}
