package app.device

import android.app.Application
import android.os.Environment
import com.blankj.utilcode.util.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi", application = Application::class)
class DeviceTiersTest {

    /**
     * One mebibyte, 1048576 bytes, used for every size in the checks.
     */
    private val mb = 1024 * 1024

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        memoryLevel(DeviceMemoryConfig.LEVEL_HIGH)
    }

    private fun memoryLevel(level: Int) {
        // The level is detected once per process; the tiers are set here directly.
        DeviceMemoryConfig::class.java.getDeclaredField("level").apply { isAccessible = true }.setInt(null, level)
    }

    /** Each memory tier opens or closes animation, SVGA and low-memory paths and sizes the image cache. */
    @Test
    fun memoryTierGatesFeaturesAndSizesTheCache() {
        memoryLevel(DeviceMemoryConfig.LEVEL_VERY_LOW)
        assertTrue(DeviceMemoryConfig.isVeryLowMemory && DeviceMemoryConfig.isLowMemory)
        assertFalse(DeviceMemoryConfig.isAnimationEnabled)
        assertEquals(4, DeviceMemoryConfig.sampleRate())
        // At very low memory a 64 MB input gives 10 MB.
        assertEquals(10 * mb, DeviceMemoryConfig.computeCacheSize(64L * mb)) // raised to the floor

        memoryLevel(DeviceMemoryConfig.LEVEL_LOW)
        assertTrue(DeviceMemoryConfig.isLowMemory)
        assertFalse(DeviceMemoryConfig.isVeryLowMemory || DeviceMemoryConfig.isAnimationEnabled)
        assertEquals(2, DeviceMemoryConfig.sampleRate())
        // At the low tier a 512 MB input gives 16 MB, and at medium the same input gives 32 MB.
        assertEquals(16 * mb, DeviceMemoryConfig.computeCacheSize(512L * mb))

        memoryLevel(DeviceMemoryConfig.LEVEL_MEDIUM)
        assertTrue(DeviceMemoryConfig.isAnimationEnabled)
        assertFalse(DeviceMemoryConfig.isLowMemory || DeviceMemoryConfig.isSvgaEnabled)
        assertEquals(32 * mb, DeviceMemoryConfig.computeCacheSize(512L * mb))

        memoryLevel(DeviceMemoryConfig.LEVEL_HIGH)
        assertTrue(DeviceMemoryConfig.isSvgaEnabled)
        assertEquals(1, DeviceMemoryConfig.sampleRate())
        assertEquals(100 * mb, DeviceMemoryConfig.computeCacheSize(2048L * mb)) // capped
    }

    /** The free space on /data sets the storage tier, with strict bounds at 50, 200 and 500 MB. */
    @Test
    fun freeSpaceSetsTheStorageTier() {
        val ctx = RuntimeEnvironment.getApplication()
        fun freeMb(n: Int) {
            // Turns megabytes into 4096-byte blocks: for example, 40 MB becomes 41943040 / 4096 =
            // 10240 blocks. These are registered as both free and available, with a total count
            // twice as large.
            val blocks = n * mb / 4096
            ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks * 2, blocks, blocks)
            // StorageConfig keeps its level until this call, so it must follow each registerStats.
            StorageConfig.refreshLevel(ctx)
        }

        freeMb(40)
        assertEquals(StorageConfig.LEVEL_CRITICAL, StorageConfig.level)
        assertFalse(StorageConfig.isCacheEnabled || StorageConfig.isFileLogEnabled)
        assertEquals(0L, StorageConfig.cacheBudgetBytes)

        freeMb(100)
        assertEquals(StorageConfig.LEVEL_LOW, StorageConfig.level)
        assertTrue(StorageConfig.isLowStorage && StorageConfig.isCacheEnabled)
        assertFalse(StorageConfig.isPersistentCacheEnabled)

        // Exactly 200 MB free gives MEDIUM, not LOW, because the bound is strict; MEDIUM gives a
        // 50 MB cache budget and HIGH gives 100 MB.
        freeMb(200)
        assertEquals(StorageConfig.LEVEL_MEDIUM, StorageConfig.level)
        assertEquals(50L * mb, StorageConfig.cacheBudgetBytes)

        freeMb(600)
        assertEquals(StorageConfig.LEVEL_HIGH, StorageConfig.level)
        assertEquals(100L * mb, StorageConfig.cacheBudgetBytes)
    }

    /** Player and blocked tags are always suppressed, as is everything marked critical; other logs only on a low-memory device. */
    @Test
    fun tagFilterSuppressesBlockedAndNoisyTags() {
        assertTrue(TagFilter.shouldSuppress("VideoPlayerView"))
        assertTrue(TagFilter.shouldSuppress("gsy_core"))
        assertTrue(TagFilter.shouldSuppress("Home", isCritical = true))
        assertFalse(TagFilter.isBlockedTag(null))
        // "Home" is neither a player tag nor a blocked tag, so its suppression switches with the
        // memory tier alone.
        memoryLevel(DeviceMemoryConfig.LEVEL_LOW)
        assertTrue(TagFilter.shouldSuppress("Home"))
        memoryLevel(DeviceMemoryConfig.LEVEL_HIGH)
        assertFalse(TagFilter.shouldSuppress("Home"))
    }
}
