/*
 * Runs SpUtils against a plain Application to pin text values read as booleans, JSON objects
 * stored and read back, and one store shared with SPUtilsGlobal.
 */
package com.veldato.common.utils

import android.app.Application
import com.veldato.common.utilcode.util.SPUtilsGlobal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi", application = Application::class)
class SpUtilsTest {

    @Test
    fun booleanCompatReadsSwitchTextsBeforeTheStoredBoolean() {
        // The padding and capital letter show the text is trimmed and matched regardless of case.
        SpUtils.put("switch_text", "  Yes ")
        SpUtils.put("switch_unknown", "maybe")
        SpUtils.put("switch_bool", true)

        assertTrue(SpUtils.getBooleanCompat("switch_text"))
        // "maybe" matches no switch text, so the given default is returned.
        assertFalse(SpUtils.getBooleanCompat("switch_unknown", default = false))
        assertTrue(SpUtils.getBooleanCompat("switch_bool"))
        assertTrue(SpUtils.getBooleanCompat("switch_missing", default = true))
    }

    /**
     * Every property has a default, so Kotlin also generates a no-argument constructor.
     */
    data class Pref(val name: String = "", val size: Int = 0)

    @Test
    fun jsonValuesRoundTripAndACorruptOneIsRemoved() {
        SpUtils.putToJsonString("pref", Pref("tv", 3))
        assertEquals(Pref("tv", 3), SpUtils.getFromJsonString("pref", Pref::class.java))

        /**
         * Overwrites the same key with text that isn't valid JSON.
         */
        SpUtils.put("pref", "{not json")
        /**
         * Reading it returns null and removes the key, which is why getString then gives the empty
         * default.
         */
        assertNull(SpUtils.getFromJsonString("pref", Pref::class.java))
        assertEquals("", SpUtils.getString("pref"))
    }

    @Test
    fun theGlobalStoreIsTheSameStore() {
        // A value written through SPUtilsGlobal is read through SpUtils (3 beats the default 2),
        // and the reverse for IP.
        SPUtilsGlobal.getInstance().put("bitStreamId", 3)
        assertEquals(3, SpUtils.getInt("bitStreamId", 2))

        SpUtils.put("IP", "10.0.0.8")
        assertEquals("10.0.0.8", SPUtilsGlobal.getInstance().getString("IP", "127.0.0.1"))
    }
}
