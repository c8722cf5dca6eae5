/*
 * Checks what MddLogApi writes to the log under its TAG, read back through Robolectric's
 * ShadowLog. It also checks how LogDataUtil merges injected detail fields into a JSON detail.
 * isOpen is a shared switch that one test turns off, so the @After hook sets it back to true for
 * later tests.
 */
package com.veldato.tvlog

import android.app.Application
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi", application = Application::class)
class MddLogApiTest {

    @After
    fun reopen() {
        MddLogApi.isOpen = true
    }

    /**
     * Only messages under MddLogApi.TAG count, so other logging in the run can't add lines.
     */
    private fun eventLines() = ShadowLog.getLogsForTag(MddLogApi.TAG).map { it.msg }

    @Test
    fun eventDotWritesOneLineWithTheCommonDetailFields() {
        LogDataUtil.injectDetailExtends("channel", "c9")
        val context = RuntimeEnvironment.getApplication()

        MddLogApi.eventDotWithDetail(
            context, "vip_page", "page_stay", LogDataUtil.createLabels("p1", null), LogDataUtil.defaultValue(),
            "{\"stay\":\"12\"}"
        )

        // single() fails if the call wrote no line or more than one.
        val line = eventLines().single()
        val parts = line.split("|")
        // The first six pipe-separated fields are a leading 2, the page, the event, the labels,
        // the default value and a -1. The null second label is written as -1, so the labels read
        // "p1,-1", and the default value is seven -1 entries.
        assertEquals(listOf("2", "vip_page", "page_stay", "p1,-1", "-1,-1,-1,-1,-1,-1,-1", "-1"), parts.take(6))
        // The seventh field is the detail JSON: its own stay key plus channel, which
        // injectDetailExtends added beforehand.
        val detail = JSONObject(parts[6])
        assertEquals("12", detail.getString("stay"))
        assertEquals("c9", detail.getString("channel"))
    }

    @Test
    fun nothingIsWrittenOnceTheConfigSwitchesDotsOff() {
        MddLogApi.isOpen = false

        MddLogApi.eventDot(RuntimeEnvironment.getApplication(), "home_page", "column_show", "-1", "-1")

        assertTrue(eventLines().isEmpty())
    }

    @Test
    fun aDetailThatIsNotJsonIsKeptAsItIs() {
        LogDataUtil.injectDetailExtends("channel", "c9")
        // wrapDetail merges fields only into JSON, so text that doesn't parse comes back unchanged
        // even with a field injected.
        assertEquals("plain text", LogDataUtil.wrapDetail("plain text"))
    }
}
