package com.veldato.tvlog

import com.tencent.mars.xlog.Log
import com.veldato.common.utils.XLogUtil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import report.AdReportCenter
import java.io.File

/**
 * An ad event goes from the ad module (AdManager's event reporter, set at the app's start) through MddLogApi into
 * the app's log file once saveToDB flushes it. Robolectric's disk reports no free space, so the start leaves the
 * file log closed; the test opens it as the start does on a device with space.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class EventStoreTest {

    @Before
    fun openFileLog() {
        XLogUtil.open()
    }

    @After
    fun closeFileLog() {
        XLogUtil.close()
        Log.setLogImp(null)
    }

    @Test
    fun anAdEventIsStoredInTheLogFile() {
        AdReportCenter.requireInstance().reportAdShow("7001")

        MddLogApi.saveToDB()

        val stored = File(XLogUtil.PATH).listFiles().orEmpty().filter { it.isFile }.joinToString("\n") { it.readText() }
        assertTrue(stored, stored.contains("drama_detail_page|ad_target_show|7001|-1,-1,-1,-1,-1,-1,-1"))
    }
}
